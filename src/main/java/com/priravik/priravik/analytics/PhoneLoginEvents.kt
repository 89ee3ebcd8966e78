/*
 * Analytics hooks for phone entry at login. setPhone sets the baseline that trackPhoneChanged
 * compares new numbers against.
 */
package com.priravik.priravik.analytics

import com.priravik.priravik.struct.CountryInfo
import com.priravik.priravik.struct.SendCodeType

interface PhoneLoginEvents {
    fun trackPhoneHint()
    fun trackPhoneChanged(phone: String, oldCountry: CountryInfo?, newCountry: CountryInfo?)
    fun trackCodeShown(country: CountryInfo?, fallback: String?)
    fun setPhone(phone: String)
    fun trackCodeSent(type: SendCodeType?)
}
