/*
 * Logs phone-entry events and keeps the previous number in lastPhone so that the first typed digit
 * can be detected. setPhone primes that baseline without logging anything.
 */
package com.priravik.priravik.analytics

import com.priravik.priravik.analytics2.EventLogger
import com.priravik.priravik.struct.CountryInfo
import com.priravik.priravik.struct.SendCodeType

class PhoneLoginTracker(private val analytics: EventLogger) : PhoneLoginEvents {
    private var firstPhoneEntry = true
    private var lastPhone = ""

    override fun trackPhoneHint() {
        analytics.logEvent("sPhoneFromHint")
    }

    override fun trackPhoneChanged(phone: String, oldCountry: CountryInfo?, newCountry: CountryInfo?) {
        // Fires once, on the first change that adds exactly one character, e.g. "" to "7". A jump
        // from "" to "+7999" does not count and leaves the flag set.
        if (firstPhoneEntry && (phone.length - lastPhone.length) == 1) {
            analytics.logEvent("cPhoneNumber")
            firstPhoneEntry = false
        }
        when {
            // A country appearing where there was none logs sCountryAppeared. Any other
            // difference, including a country turning null, logs sClearCodeLogin with the old mcc.
            // Equal countries log nothing.
            oldCountry == null && newCountry != null -> {
                analytics.logEventWithParam("sCountryAppeared", "country", newCountry.mcc)
            }
            oldCountry != newCountry -> {
                analytics.logEventWithParam("sClearCodeLogin", "country", oldCountry?.mcc)
            }
        }
        lastPhone = phone
    }

    override fun trackCodeShown(country: CountryInfo?, fallback: String?) {
        // The fallback is sent when the country or its mcc is null.
        analytics.logEventWithParam("sCodeAppeared", "country", country?.mcc ?: fallback)
    }

    override fun setPhone(phone: String) {
        lastPhone = phone
    }

    override fun trackCodeSent(type: SendCodeType?) {
        analytics.logEventWithParam("bCode", "method", type?.type?.value)
    }

}
