/*
 * Logs an event only for the "close" and "0" keys of the chosen cancel item; any other key logs
 * nothing.
 */
package com.priravik.priravik.analytics

import com.priravik.priravik.analytics2.EventLogger
import com.priravik.priravik.analytics2.EventParams
import com.priravik.priravik.struct.KeyValue
import com.priravik.priravik.struct.status.Status

class OrderCancelEventsImpl(private val analytics: EventLogger) : OrderCancelEvents {

    override fun trackOrderCancel(item: KeyValue, status: Status?) {
        if ("close" == item.key) {
            analytics.logEvent("bOrderCancelBack")
        } else if ("0" == item.key) {
            // The status code is converted with toInt. A result of -1 sends "st" as null;
            // otherwise it is sent as text, so a code of 3 gives "3".
            val statusCode = EventParams.statusCode(status)
            analytics.logEventWithParam(
                "bOrderCEdite",
                "st",
                if (statusCode.toInt() == -1) null else statusCode.toInt().toString()
            )
        }
    }

}
