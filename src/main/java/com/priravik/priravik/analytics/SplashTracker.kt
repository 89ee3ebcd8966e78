/*
 * Logs splash-screen events. On the application's first launch, an extra event is sent before the
 * usual open event.
 */
package com.priravik.priravik.analytics

import android.app.Activity
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.analytics2.EventLogger
import com.priravik.priravik.analytics2.MapParams
import java.util.LinkedHashMap

class SplashTracker(private val analytics: EventLogger) : SplashEvents {
    override fun trackSplashOpened() {
        // isFirstLaunch is checked on every open, so the extra event repeats for as long as it
        // returns true.
        if (PriravikApplication.isFirstLaunch()) {
            analytics.logEvent("first_open_custom")
        }
        analytics.logEvent("pSplashScreenOpen")
    }

    override fun trackBack() {
        analytics.logEvent("bSplashBack")
    }

    override fun trackPermission(activity: Activity, permission: String, grantResult: Int, screen: String) {
        // An empty permission logs nothing. A grantResult of 0, the value of
        // PackageManager.PERMISSION_GRANTED, is reported as "yes"; any other value is reported as
        // "no".
        if (permission.isNotEmpty()) {
            analytics.logEventWithParams(
                "bPermission",
                MapParams.withParams(
                    LinkedHashMap(),
                    "type" to permission,
                    "button" to if (grantResult == 0) "yes" else "no",
                    "name" to screen
                )
            )
        }
    }
}
