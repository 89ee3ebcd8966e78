/*
 * Maps route-editing callbacks to logger events, keeping two pieces of state: the last seen price,
 * and a pending flag that lets "cPoint" go out once per cycle. The flag is rearmed by
 * trackRouteClosed, trackMapOpened and trackAddressCleared, so trackAddressPair logs again only
 * after one of those calls.
 */
package com.priravik.priravik.analytics

import com.priravik.priravik.analytics2.EventLogger
import com.priravik.priravik.struct.RoutePointResponse

class OrderEditAnalytics
constructor(private val analytics: EventLogger) : RouteTracker {

    private var previousPrice: String? = null

    // "cPoint" is logged only once until the edit finishes or is reset
    private var pointLogPending = true

    override fun trackAddressStart() {
        analytics.logEvent("pEditOrderScreenOpen")
    }

    override fun trackRouteSaved(points: List<RoutePointResponse>, index: Int, screen: String) {
        // With more than two points the last index counts as an added stop, e.g. size 3 index 2
        // gives "bAddAddress"; with two points index 1 falls through to "bWhere", and other
        // indexes log nothing.
        if (points.size > 2 && index == points.size - 1) {
            analytics.logEventWithParam("bAddAddress", "screen", screen)
            return
        }

        if (index == 0) {
            analytics.logEventWithParam("bWhence", "screen", screen)
        } else if (index == 1) {
            analytics.logEventWithParam("bWhere", "screen", screen)
        }
    }

    override fun trackAddressPair(comment: String?, screen: String?) {
        if (pointLogPending) {
            pointLogPending = false
            analytics.logEventWithParam("cPoint", "screen", screen)
        }
    }

    override fun trackRouteClosed() {
        pointLogPending = true
        analytics.logEvent("bOrderEditOk")
    }

    override fun trackCityChosen(screen: String) {
        analytics.logEventWithParam("sDelMark", "screen", screen)
    }

    // Logs only when a previously known price changes
    override fun trackFieldChanged(price: String?) {
        // The first price only seeds the field: null then "10" logs nothing, while "10" then "12"
        // logs once.
        val old = previousPrice
        if (old != null && price != old) {
            previousPrice = price
            analytics.logEvent("sUpdatedPriceEditOrder")
        } else {
            previousPrice = price
        }
    }

    override fun trackMapOpened() {
        pointLogPending = true
        analytics.logEvent("bOrderEditError")
    }

    override fun trackSearch(screen: String) {
        analytics.logEventWithParam("sShiftMarks", "screen", screen)
    }

    override fun trackAddressCleared() {
        pointLogPending = true
    }
}
