/*
 * Logs order-details screen actions through the injected EventLogger. Opening the details sends
 * one event whose parameters start from the status and tariff values built by EventParams, with a
 * payment method code added on top; every other action logs one fixed event name.
 */
package com.priravik.priravik.analytics

import com.priravik.priravik.analytics2.EventLogger
import com.priravik.priravik.analytics2.EventParams
import com.priravik.priravik.analytics2.MapParams
import com.priravik.priravik.struct.PaymentMethod
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.status.Status

class OrderDetailsEventTracker(private val analytics: EventLogger) : OrderDetailsEvents {

    override fun orderDetailsOpened(
        status: Status?,
        paymentMethod: PaymentMethod?,
        tariff: Tariff?
    ) {
        val base = EventParams.buildStatusParams(status, tariff)
        // paymentMethodType signals no code with -1; takeIf turns that into null, so "p" is handed
        // to MapParams with a null value instead of "-1".
        val method = EventParams.paymentMethodType(paymentMethod).takeIf { it != -1 }
        analytics.logEventWithParams(
            "bOrderDetails",
            MapParams.withParam(
                base,
                "p",
                method?.toString()
            )
        )
    }

    override fun deleteOrder(status: Status?) {
        analytics.logEvent("bDelete")
    }

    override fun repeatOrder() {
        analytics.logEvent("bRepeat")
    }

    override fun dotsMenu(status: Status?) {
        analytics.logEvent("bDots")
    }

    override fun returnOrder() {
        analytics.logEvent("bReturn")
    }
}
