/*
 * Turns geo-toggle and language-form actions into logger events, remembering the last toggle value
 * so that only real changes are logged. Submit and done attach the current override language code
 * under "tp", which may be null when no override is set.
 */
package com.priravik.priravik.analytics

import com.priravik.priravik.analytics2.EventLogger
import com.priravik.priravik.util2.LanguageHandler

class GeoLanguageAnalytics constructor(private val analytics: EventLogger) : FormTracker {

    /**
     * Null until the first toggle, which only seeds it without logging; for example true, true,
     * false logs a single "cNoGeo".
     */
    private var lastToggle: Boolean? = null

    override fun trackToggle(value: Boolean) {
        val old = lastToggle
        if (old == null) lastToggle = value
        else if (old != value) {
            lastToggle = value
            analytics.logEvent(if (value) "cOkGeo" else "cNoGeo")
        }
    }

    override fun trackSubmit() {
        analytics.logEventWithParam(
            "cLanguage",
            "tp",
            LanguageHandler.getInstance().overrideLanguage?.languageCode
        )
    }

    override fun trackCancel() {
        analytics.logEvent("bRegion")
    }

    override fun trackDone() {
        analytics.logEventWithParam(
            "bLanguage",
            "tp",
            LanguageHandler.getInstance().overrideLanguage?.languageCode
        )
    }
}
