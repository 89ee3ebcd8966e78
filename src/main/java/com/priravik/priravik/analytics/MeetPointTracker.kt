/*
 * Maps each meet-point hook to one fixed EventLogger event, with no parameters and no state.
 */
package com.priravik.priravik.analytics

import com.priravik.priravik.analytics2.EventLogger

class MeetPointTracker(private val analytics: EventLogger) : MeetPointEvents {
    override fun trackScreenOpened() {
        analytics.logEvent("cMeetPointScreenOpen")
    }

    override fun trackClear() {
        analytics.logEvent("sClearMeetPointMain")
    }
}
