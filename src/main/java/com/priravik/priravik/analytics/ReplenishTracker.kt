/*
 * Logs the replenish-money-account event each time the screen opens.
 */
package com.priravik.priravik.analytics

import com.priravik.priravik.analytics2.EventLogger

class ReplenishTracker(private val analytics: EventLogger) : ScreenAnalytics {
    override fun onOpen() {
        analytics.logEvent("bReplenishMoneyAccount")
    }
}
