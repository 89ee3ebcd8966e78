/*
 * Logs parameterless notification and alarm events on an EventLogger. It also starts and ends the
 * Flurry session the same way AnalyticsEvents does: only when AppUtils.isFlurryEnabled() is true,
 * and any Throwable is swallowed.
 */
package com.priravik.priravik.analytics

import android.content.Context
import com.flurry.android.FlurryAgent
import com.priravik.priravik.analytics2.EventLogger
import com.priravik.priravik.util2.AppUtils

class NotificationEventsImpl(private val analytics: EventLogger) : NotificationEvents {

    override fun trackCallHandsUp() {
        analytics.logEvent("bCallHandsUp")
    }

    override fun trackGoOutPush() {
        analytics.logEvent("bGoOutPush")
    }

    override fun trackNotiEdit() {
        analytics.logEvent("bNotiEdit")
    }

    override fun trackNotiShare() {
        analytics.logEvent("bNotiShare")
    }

    override fun trackNotiAddTime() {
        analytics.logEvent("bNotiAddTime")
    }

    override fun trackNotiNoNetCall() {
        analytics.logEvent("bNotiNoNetCall")
    }

    /**
     * Should be called after startFlurrySession with the same context; both check the same enable
     * flag.
     */
    override fun endFlurrySession(context: Context) {
        try {
            if (AppUtils.isFlurryEnabled()) {
                FlurryAgent.onEndSession(context)
            }
        } catch (t: Throwable) {
            // analytics errors are ignored
        }

    }

    override fun trackNotiNoNetOk() {
        analytics.logEvent("bNotiNoNetOk")
    }

    override fun trackAlarm() {
        analytics.logEvent("wAlarm")
    }

    override fun startFlurrySession(context: Context) {
        try {
            if (AppUtils.isFlurryEnabled()) {
                FlurryAgent.onStartSession(context)
            }
        } catch (t: Throwable) {
            // analytics errors are ignored
        }
        
    }

    override fun trackNotiClick() {
        analytics.logEvent("bNotiClick")
    }

    override fun trackNotiCancel() {
        analytics.logEvent("bNotiCancel")
    }

}
