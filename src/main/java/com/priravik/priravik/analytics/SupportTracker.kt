/*
 * Logs support-screen events through the ActionAnalytics hooks; a blank key is sent as a null id.
 */
package com.priravik.priravik.analytics

import com.priravik.priravik.analytics2.EventLogger

class SupportTracker(private val analytics: EventLogger) : ActionAnalytics {
    override fun onCloseClick() {
        analytics.logEventWithParam("bLogin", "source", "support")
    }

    override fun onScreenShown(key: String) {
        analytics.logEventWithParam("bAddSupport", "id", if (key.isBlank()) null else key)
    }
}
