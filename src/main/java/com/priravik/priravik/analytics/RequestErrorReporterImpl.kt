/*
 * Reports a failed request as one "sFailedRequest" event, combining the action name, a network
 * flag, the error text and device and screen details read at call time.
 */
package com.priravik.priravik.analytics

import android.content.Context
import com.priravik.priravik.analytics2.EventLogger
import com.priravik.priravik.analytics2.MapParams
import com.priravik.priravik.util2.AppUtils
import ru.priravik.tools.DeviceInfo

class RequestErrorReporterImpl(
    private val context: Context,
    private val analytics: EventLogger,
) : ErrorReporter {

    /**
     * The MNC and the top activity name come from the context argument; stNet becomes "1" or "0",
     * and the error uses its toString text.
     */
    override fun reportError(context: Context, action: String, stNet: Boolean, error: Throwable) {
        analytics.logEventWithParams(
            "sFailedRequest",
            MapParams.withParams(
                HashMap<String, String>(),
                "st_net" to if (stNet) "1" else "0",
                "error" to "$error",
                "mnc" to "${DeviceInfo.getMNC(context)}",
                "method" to action,
                "screen" to AppUtils.getTopActivityName(context)
            )
        )
    }
}
