/*
 * Logs country-picker and login-screen events, passing each country's mcc as the "country"
 * parameter. The login-open event is sent only once, until reset sets firstShown back to true. The
 * selected country is stored here and cleared by reset.
 */
package com.priravik.priravik.analytics

import com.priravik.priravik.analytics2.EventLogger
import com.priravik.priravik.struct.CountryInfo

class CountryLoginTracker(private val analytics: EventLogger) : CountryLoginEvents {
    private var firstShown = true
    private var country: CountryInfo? = null

    override fun trackCountrySelected(country: CountryInfo?) {
        this.country = country
        analytics.logEventWithParam("bCountryLogin", "country", country?.mcc)
    }

    override fun trackCountryChanged(info: CountryInfo?) {
        // A null country logs nothing here, whereas trackCountrySelected still logs and passes a
        // null mcc.
        if (info != null) {
            analytics.logEventWithParam("cCountryLogin", "country", info.mcc)
        }
    }

    override fun trackCountryTap() {
        analytics.logEvent("tCountryLogin")
    }

    override fun trackLoginOpened(info: CountryInfo?) {
        if (firstShown) {
            analytics.logEventWithParam("pLoginScreenOpen", "country", info?.mcc)
            firstShown = false
        }
    }

    override fun reset() {
        firstShown = true
        country = null
    }
}
