/*
 * Declares credential handling for the phone screen: saving a phone with an optional code, taking
 * a retrieved Credential, loading from a Bundle in a suspend call, and binding a phone view.
 */
package com.priravik.priravik.feature.login

import android.os.Bundle
import com.google.android.gms.auth.api.credentials.Credential
import com.priravik.priravik.struct.CountryInfo

interface SmartLockView {
    fun saveCredentials(phone: String, code: String?)
    fun onCredentialRetrieved(credential: Credential)
    suspend fun loadCredentialsAsync(data: Bundle?)
    fun bindPhoneView(phoneView: PhoneLoginView, phone: String)
    fun getSelectedCountry() : CountryInfo?
}
