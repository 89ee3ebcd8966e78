/*
 * Declares the one navigation call that LoginPresenterImpl makes, both when an intent arrives and
 * when a country is picked.
 */
package com.priravik.priravik.feature.login

import com.priravik.priravik.base.ContextHolder
import com.priravik.priravik.struct.CountryInfo
import com.priravik.priravik.struct.SendCodeType
import com.priravik.priravik.struct.User

interface LoginNavigator : ContextHolder {
    /**
     * Every parameter has a default, so callers may pass only what they hold, as onCountrySelected
     * does with named arguments.
     */
    fun showPhoneFragment(
        user: User? = null,
        selectedCountry: CountryInfo? = null,
        addToBackStack: Boolean = true,
        phone: String? = null,
        sendCodeType: List<SendCodeType>? = null,
        resultStatus: Exception? = null,
        smsCode: String? = null,
        enterAnimation: Boolean = false)
}
