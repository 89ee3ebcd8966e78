/*
 * Logs one fixed event through the injected EventLogger each time the call menu opens.
 */
package com.priravik.priravik.analytics

import com.priravik.priravik.analytics2.EventLogger

class CallMenuEventTracker(private val analytics: EventLogger) : CallMenuEvents {

    override fun callMenuOpened() {
        analytics.logEvent("bCallMenu")
    }
}
