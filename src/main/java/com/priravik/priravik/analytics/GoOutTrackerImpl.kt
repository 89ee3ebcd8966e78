/*
 * Sends go-out events to EventLogger: "wGoOut" at most once per instance, guarded by firstGoOut,
 * and "bGoOut" on every call.
 */
package com.priravik.priravik.analytics

import com.priravik.priravik.analytics2.EventLogger

class GoOutTrackerImpl(
    private val analytics: EventLogger
) : GoOutTracker {
    private var firstGoOut = true

    override fun trackGoOutOnce() {
        if (firstGoOut) {
            firstGoOut = false
            analytics.logEvent("wGoOut")
        }
    }

    override fun trackGoOut() {
        analytics.logEvent("bGoOut")
    }
}
