/*
 * Turns order-screen actions into EventLogger events, keeping state between calls so some events
 * fire only on change or only once. Route updates arrive through onRoutePointsChanged, which
 * compares them with a stored copy and logs the first and second points when they differ from the
 * ones last reported. onPointCleared marks the route as edited so the next update is examined
 * again. setByButton and setCalculateResponse store values that trackOrderShown reads when it
 * builds the "bOrder" parameters, and byButton is cleared afterwards. CityTracker decides whether
 * revenue fields are attached.
 */
package com.priravik.priravik.analytics

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.priravik.base.R
import com.priravik.priravik.analytics2.CityTracker
import com.priravik.priravik.analytics2.EventLogger
import com.priravik.priravik.analytics2.EventParams
import com.priravik.priravik.analytics2.MapParams
import com.priravik.priravik.struct.CalculateResponse
import com.priravik.priravik.struct.Order
import com.priravik.priravik.struct.RoutePointResponse
import com.priravik.priravik.struct.TariffCategory
import java.util.Date

class OrderTrackerImpl(
    private val analytics: EventLogger,
    private val filter: CityTracker,
) : OrderTracker2 {

    /**
     * Set by setByButton and read by trackOrderShown as method "button" or "auto"; cleared by
     * trackOrderShown and resetByButton.
     */
    private var byButton = false
    /**
     * Separate copy of the last route that onRoutePointsChanged accepted; it stays null until the
     * first call, so that call always counts as changed.
     */
    private var routePoints: MutableList<RoutePointResponse>? = null
    /**
     * Points that last produced sWhenceOk and sWhereOk; onPointCleared may null them so the same
     * index is logged again.
     */
    private var whenceRoute: RoutePointResponse? = null
    private var whereRoute: RoutePointResponse? = null
    /**
     * Set by onPointCleared, then consumed and reset at the end of the next onRoutePointsChanged.
     */
    private var routeChanged = false
    /**
     * Last value from setCalculateResponse; it supplies REVENUE and CURRENCY in trackOrderShown.
     */
    private var calculateResponse: CalculateResponse? = null
    private val screenName: String = "OrderFragment"
    /**
     * Limits wHSticker to one event per tracker instance.
     */
    private var firstOpen = true
    /**
     * Previous text seen by trackPointInput, used to detect the first typed character.
     */
    private var lastText: String = ""

    override fun onRoutePointsChanged(points: List<RoutePointResponse>) {
        val prevRoutePoints = routePoints
        var changed = prevRoutePoints == null || prevRoutePoints.size != points.size
        if (!changed) {
            // Compare point by point with the last reported route
            runCatching {
                for (i in points.indices) {
                    val routePoint = points[i]
                    val prevRoutePoint = prevRoutePoints?.get(i)
                    // Example: stored [A, B] and new [A, C] have the same size, so the points are
                    // compared; at index 1, C fails isSamePoint against B, changed becomes true
                    // and the loop breaks.
                    if ((routePoint == null) != (prevRoutePoint == null) || routePoint != null && !routePoint.isSamePoint(prevRoutePoint)) {
                        changed = true
                        break
                    }
                }
            }
        }

        // routeChanged forces this block after a clear, even when the new list matches the stored
        // one.
        if (changed || routeChanged) {
            if (points.isNotEmpty()) {
                val fromRoute = points[0]
                if (fromRoute != null && !fromRoute.isSamePoint(whenceRoute)) {
                    whenceRoute = fromRoute
                    // sa is "1" for a plain update and null when the update follows
                    // onPointCleared.
                    val sa = if (routeChanged) null else "1"
                    val name = fromRoute.formatTitle(-1) ?: ""
                    // fa is "1" only when the point carries an addressId.
                    val faId = if (fromRoute.addressId != null) "1" else null
                    analytics.logEventWithParams(
                        "sWhenceOk",
                        MapParams.withParams(LinkedHashMap<String, String>(), "sa" to sa, "name" to name, "fa" to faId)
                    )
                }
            }
            if (points.size > 1) {
                val toRoute = points[1]
                if (toRoute != null && !toRoute.isSamePoint(whereRoute)) {
                    whereRoute = toRoute
                    analytics.logEventWithParams("sWhereOk", MapParams.withParams(LinkedHashMap<String, String>(), "name" to toRoute.name))
                }
            }
            // Stores a fresh list rather than the caller's, so changes to the caller's list do not
            // alter what the next call compares against.
            routePoints = ArrayList()
            points.forEach {
                routePoints?.add(it)
            }
        }
        // Reset on every call, so one onPointCleared affects only the next update.
        routeChanged = false
    }

    override fun setCalculateResponse(response: CalculateResponse?) {
        calculateResponse = response
    }

    override fun trackShiftMarks() {
        analytics.logEventWithParam("sShiftMarks", "screen", screenName)
    }

    override fun trackTimeNo() {
        analytics.logEvent("sTimeNo")
    }

    override fun trackLoginOpen() {
        analytics.logEvent("bOrderLogin")
    }

    override fun trackTimeOpen() {
        analytics.logEventWithParams("bTime", MapParams.withParam(LinkedHashMap<String, String>(), "screen", screenName))
    }

    override fun trackPointInput(text: String) {
        // Fires only on the step from empty to one character: "" then "a" logs, "a" then "ab" does
        // not, and pasting "abc" into an empty field does not.
        if (lastText.isEmpty() && text.length == 1) {
            analytics.logEventWithParam("cPointMain", "screen", screenName)
        }
        lastText = text
    }

    override fun trackDeleteMark() {
        analytics.logEventWithParam("sDelMark", "screen", screenName)
    }

    override fun trackOrderInfo(time: String?) {
        if (time != null && time.isNotEmpty()) {
            analytics.logEventWithParam("pOrderInfo", "time", time)
        }
    }

    override fun trackOrderOpen() {
        analytics.logEvent("cOrder")
    }

    override fun trackPayLogin() {
        analytics.logEvent("bPayLogin")
    }

    override fun trackOrderError(code: Int) {
        analytics.logEventWithParam("sOrderError", "reason", code.toString())
    }

    override fun trackPriceTab(context: Context, price: String?, active: Boolean) {
        // status is "2" when inactive, "3" when active and the price equals the mdash resource
        // string, and "1" otherwise; a null price gives a null pair.
        val statusParam = if (price != null) {
            val status: String = if (active) {
                val mDashString: String = context.getString(R.string.mdash)
                if (price == mDashString) "3" else "1"
            } else "2"
            "status" to status
        } else null
        analytics.logEventWithParams("cPriceOrderTab", MapParams.withParams(LinkedHashMap<String, String>(), statusParam))
    }

    /**
     * A null time logs the same sTimeNo event as trackTimeNo.
     */
    override fun trackPreorderTime(time: Date?) {
        if (time != null) {
            analytics.logEvent("sTimePre")
        } else {
            analytics.logEvent("sTimeNo")
        }
    }

    override fun trackStickerShown() {
        if (firstOpen) {
            firstOpen = false
            analytics.logEvent("wHSticker")
        }
    }

    override fun trackOrderShown(root: View?, order: Order?, categories: List<TariffCategory>?) {
        // Any exception while building or logging silently drops the rest of this call's events;
        // byButton is still reset below.
        runCatching {
            if (order != null) {
                val paymentType: Int = EventParams.paymentMethodType(order.paymentMethod)
                val optionsState: Int = EventParams.orderOptionsState(order)
                val commentState: Int = EventParams.orderCommentState(order)
                val tariffId: Int = EventParams.orderTariffId(order)
                val timeTextView: TextView? = root?.findViewById(R.id.feedtime_new)
                val withRevenue = filter.matchesCityId(order.routePoints)
                // A result of -1 from any EventParams helper becomes a null value. marks counts
                // the route points after the first, so 3 points give "2". The REVENUE and CURRENCY
                // pairs exist only when filter matches the route. CURRENCY falls back to "RUB",
                // but REVENUE may carry a null price. o_id is added only when orderId is non-null.
                val p = MapParams.withParams(
                    LinkedHashMap<String, String>(),
                    "p" to (if (paymentType != -1) paymentType.toString() else null),
                    "op" to (if (optionsState != -1) optionsState.toString() else null),
                    "com" to (if (commentState != -1) commentState.toString() else null),
                    "t" to (if (tariffId != -1) tariffId.toString() else null),
                    "up" to (if (EventParams.orderOptionIds(order).contains(EventParams.getUpOptionId())) "1" else null),
                    "time" to (if (timeTextView != null) if (!TextUtils.isEmpty(timeTextView.text)) timeTextView.text.toString() else null else null),
                    "marks" to "${order.routePoints.size - 1}",
                    "reforgid" to order.refOrgId,
                    "method" to (if (byButton) "button" else "auto"),
                    if (withRevenue) "REVENUE" to calculateResponse?.price else null,
                    if (withRevenue) "CURRENCY" to (calculateResponse?.currencyCode ?: "RUB") else null,
                    if (order.orderId != null) "o_id" to order.orderId.toString() else null
                )
                analytics.logEventWithParams("bOrder", p)
                val tariffActual = tariffId
                // Matches by classId against the same tariffId sent as "t", including -1 when no
                // id was found.
                if (categories?.firstOrNull { it.code == "DELIVERY" }?.tariffs?.any { it.classId == tariffActual } == true) {
                    analytics.logEvent("bDeliveryOrder")
                }
                categories?.firstOrNull { it.code == "DAILY_ESSENTIAL" }?.let { dailyCategory ->
                    val tariff = dailyCategory.tariffs.firstOrNull { it.classId == tariffActual }
                    if (tariff != null) {
                        // Massage is checked before isCleaning, so at most one of the two events
                        // is logged.
                        if (tariff.code == "Massage") {
                            analytics.logEvent("bOrderMassage")
                        } else if (tariff.isCleaning()) {
                            analytics.logEvent("bOrderCleaning")
                        }
                    }
                }
            }
        }
        // Runs after every call, so each setByButton(true) applies to a single shown order.
        byButton = false
    }

    override fun setByButton(byButton: Boolean) {
        this.byButton = byButton
    }

    override fun trackTariffSelected(tariffId: String) {
        analytics.logEventWithParams(
            "bTariff",
            MapParams.withParams(
                LinkedHashMap<String, String>(),
                "screen" to screenName,
                "idTariff" to tariffId
            )
        )
    }

    override fun trackPayOpen() {
        analytics.logEventWithParams("bPay", MapParams.withParam(LinkedHashMap<String, String>(), "screen", screenName))
    }

    override fun resetByButton() {
        byButton = false
    }

    override fun trackPointTapped(points: List<RoutePointResponse>, idx: Int) {
        // The add-address case wins only with more than two points: with 3 points, idx 2 logs
        // bAddAddress, while with 2 points, idx 1 logs bWhere. Other indexes log nothing.
        if (points.size > 2 && idx == points.size - 1) {
            analytics.logEventWithParam("bAddAddress", "screen", screenName)
        } else if (idx == 0) {
            analytics.logEventWithParam("bWhence", "screen", screenName)
        } else if (idx == 1) {
            analytics.logEventWithParam("bWhere", "screen", screenName)
        }
    }

    override fun onPointCleared(idx: Int, prev: RoutePointResponse?) {
        // Makes the next onRoutePointsChanged run its logging block and send sa as null.
        routeChanged = true
        // The remembered point is kept when it matches prev; otherwise it is cleared so the next
        // point at that index is reported. Only indexes 0 and 1 are handled.
        when (idx) {
            0 -> whenceRoute?.let { whenceRoute ->
                if (!whenceRoute.isSamePoint(prev)) {
                    this.whenceRoute = null
                }
            }
            1 -> whereRoute?.let { whereRoute ->
                if (!whereRoute.isSamePoint(prev)) {
                    this.whereRoute = null
                }
            }
        }
    }
}
