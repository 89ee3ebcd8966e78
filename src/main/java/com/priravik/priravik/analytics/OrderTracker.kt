/*
 * Translates order-screen callbacks into analytics events sent through the injected EventLogger,
 * choosing event names and parameters from the most recent Status passed to trackStatusShown.
 * Until that method supplies a non-closed status, hasActiveOrder is false, so many methods log
 * nothing and some log a different event name instead. Several boolean fields act as latches so
 * that certain window events are logged once, and keyValue and dialogName carry a value from one
 * callback to a later one. CityTracker decides whether revenue and currency are attached to the
 * order-sent event.
 */
package com.priravik.priravik.analytics

import android.content.pm.PackageManager
import com.priravik.priravik.analytics2.CityTracker
import com.priravik.priravik.analytics2.EventLogger
import com.priravik.priravik.analytics2.EventParams
import com.priravik.priravik.analytics2.MapParams
import com.priravik.priravik.struct.KeyValue
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.PaymentMethod
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.status.Pay2Driver
import com.priravik.priravik.struct.status.ServicesDialog
import com.priravik.priravik.struct.status.Status

class OrderTracker(
    private val analytics: EventLogger,
    private val filter: CityTracker
) : OrderScreenEvents {

    /**
     * Set by trackOptionSelected; its key becomes the "id" parameter in trackOrderSent, and both
     * trackOrderSent and trackAddressSwapped clear it.
     */
    private var keyValue: KeyValue? = null
    /**
     * Set by trackOrderBack and consumed by the next trackStatusUpdate, which logs one screen-open
     * event and clears it.
     */
    private var detailsPending = false
    /**
     * Last status passed to trackStatusShown; null means hasActiveOrder reports no active order.
     */
    private var status: Status? = null
    /**
     * Latch for trackPay2Driver: true means the button event may be logged the next time the
     * button is present; it returns to true whenever the button is absent.
     */
    private var sberbankShown = true
    /**
     * Cleared after the first logged wAddTime and never set back to true in this class, so that
     * event logs at most once per tracker instance.
     */
    private var addTimeShown = true
    /**
     * Same once-per-instance latch as addTimeShown, for wSpecifyPoint in trackRouteChanged.
     */
    private var specifyPointShown = true
    /**
     * True while a wDialogStatus event may be logged; trackOrderScreenOpen clears it and
     * trackOrderFinished sets it again.
     */
    private var dialogPending = true
    /**
     * Name stored by trackOrderScreenOpen so trackOrderFinished can log the matching
     * sDialogStatusOff; emptied after that.
     */
    private var dialogName: String? = ""
    private var firstDialogShown = true
    /**
     * Once-per-instance latch for wRating in trackEditTap.
     */
    private var ratingPending = true

    /**
     * Logs only with an active order. st_auction is keyed on orderId rather than on auction: with
     * orderId null and auction true, that pair is null as well.
     */
    override fun trackOrderSubmit(orderId: Long?, countOffer: Int?, auction: Boolean) {
        if (hasActiveOrder()) {
            analytics.logEventWithParams(
                "bOrderCancel",
                MapParams.withParams(
                    LinkedHashMap(),
                    orderId?.let { "o_id" to it.toString() },
                    countOffer?.let { "count_offer" to it.toString() },
                    orderId?.let { "st_auction" to if (auction) "1" else "0" }
                )
            )
        }
    }

    override fun trackOrderReset() {
        if (hasActiveOrder()) {
            analytics.logEvent("bSpecifyPointNo")
        }
    }

    override fun trackCarChanged() {
        if (hasActiveOrder()) {
            analytics.logEvent("bTemplateStarTrack")
        } else {
            analytics.logEvent("bTemplateStarODetails")
        }
    }

    /**
     * Only stores the status; every later hasActiveOrder and getStatus call reads it until the
     * next call here.
     */
    override fun trackStatusShown(status: Status?) {
        this.status = status
    }

    override fun trackOrderSent(sent: Boolean, orderId: Long?, countOffer: Int?, auction: Boolean) {
        if (sent) {
            // A stage code of -1 becomes a null st value below.
            val statusCode = getStatusCode()
            // The REVENUE and CURRENCY slots are filled only when the filter accepts the status
            // route, otherwise they are null; for example a price printing as 350 with no
            // currencyCode gives REVENUE "350" and CURRENCY "RUB".
            val valid = filter.matchesCityId(getStatus()?.routeEx)
            analytics.logEventWithParams(
                "sOrderCancel",
                MapParams.withParams(
                    LinkedHashMap(),
                    "id" to keyValue?.key,
                    "st" to if (statusCode != -1) statusCode.toString() else null,
                    if (valid) "REVENUE" to getStatus()?.price?.toString() else null,
                    if (valid) "CURRENCY" to (getStatus()?.currencyCode ?: "RUB") else null,
                    orderId?.let { "o_id" to it.toString() },
                    countOffer?.let { "count_offer" to it.toString() },
                    orderId?.let { "st_auction" to if (auction) "1" else "0" }
                )
            )
        }
        // Runs whether or not sent is true, so a later send reports a key only if
        // trackOptionSelected is called again.
        keyValue = null
    }

    override fun trackAddressSwapped() {
        keyValue = null
    }

    override fun trackCallDriver() {
        analytics.logEvent("bSbPaid")
    }

    override fun trackOptionsClosed() {
        analytics.logEvent("bSbUssd")
    }

    override fun trackChatOpened() {
        if (hasActiveOrder()) {
            analytics.logEvent("bAddTimeOk")
        }
    }

    /**
     * Logs only when no order is active, the reverse of most gated methods here.
     */
    override fun trackPhoneCall() {
        if (!hasActiveOrder()) {
            analytics.logEvent("bReceipt")
        }
    }

    override fun trackPaymentOpened() {
        if (addTimeShown && hasActiveOrder()) {
            addTimeShown = false
            analytics.logEvent("wAddTime")
        }
    }

    override fun trackMapTapped() {
        analytics.logEvent("bAddTimeCancelOrder")
    }

    override fun trackOrderBack() {
        detailsPending = true
    }

    /**
     * Acts only when trackOrderScreenOpen stored a non-empty name; if that call got null or empty,
     * this does nothing and dialogPending stays false, so no further wDialogStatus events are
     * logged.
     */
    override fun trackOrderFinished() {
        if (!dialogName.isNullOrEmpty()) {
            analytics.logEventWithParam(
                "sDialogStatusOff",
                "name",
                dialogName
            )
            dialogName = ""
            dialogPending = true
        }
    }

    /**
     * The tab index is sent as the count_offer value.
     */
    override fun trackTabSelected(tab: Int) {
        analytics.logEventWithParams(
            "bAcceptOffer",
            MapParams.withParams(
                LinkedHashMap(),
                "count_offer" to tab.toString()
            )
        )
    }

    override fun trackRouteChanged() {
        if (specifyPointShown && hasActiveOrder()) {
            specifyPointShown = false
            analytics.logEvent("wSpecifyPoint")
        }
    }

    override fun trackEditTap() {
        if (ratingPending && !hasActiveOrder()) {
            ratingPending = false
            analytics.logEvent("wRating")
        }
    }

    override fun trackRatingChosen(rating: Int) {
        analytics.logEventWithParams(
            "bDeclineOffer",
            MapParams.withParams(
                LinkedHashMap(),
                "count_offer" to rating.toString()
            )
        )
    }

    override fun trackCancelDialogShown() {
        if (hasActiveOrder()) {
            analytics.logEvent("bAuctionNo")
        }
    }

    override fun trackInfoTap() {
        analytics.logEvent("bCallDriverOk")
    }

    override fun trackOptionSelected(keyValue: KeyValue?) {
        this.keyValue = keyValue
    }

    override fun trackWaitingToggled(waiting: Boolean) {
        if (hasActiveOrder()) {
            // hasActiveOrder already guarantees a status here, so cMapTrack is chosen only when
            // waiting is false and statusCode equals "ENTERED"; waiting false with statusCode
            // "DRIVER_SET" logs cMapDriverTrack, and a null statusCode also gives cMapDriverTrack.
            if ((getStatus() != null
                        && (waiting || !getStatus()?.statusCode.equals(
                    "ENTERED"
                )))
            ) {
                analytics.logEvent("cMapDriverTrack")
            } else {
                analytics.logEvent("cMapTrack")
            }
        }
    }

    override fun trackServicesToggled(checked: Boolean, dialog: ServicesDialog?) {
        // Unchecking a SPEED_UP_SEARCH dialog logs a fixed event; every other case logs wSpeedAuto
        // when checked, else bSpeed, with the dialog's buttonName, which is null when dialog is
        // null.
        if (!checked && dialog != null && dialog.dialogCode.equals("SPEED_UP_SEARCH")) {
            analytics.logEvent("bSpeedUpSearch")
        } else {
            analytics.logEventWithParams(
                if (checked) "wSpeedAuto" else "bSpeed",
                MapParams.withParams(
                    LinkedHashMap(),
                    "name" to dialog?.buttonName
                )
            )
        }
    }

    override fun trackServicesDialogShown(
        dialog: ServicesDialog?,
        beforeCheck: List<Option>?,
        afterCheck: List<Option>?
    ) {
        if (hasActiveOrder()) {
            // lastOrNull takes the final option with id 274 in each list, so duplicates resolve to
            // the later entry and a list without it yields null.
            val priceBefore = beforeCheck?.lastOrNull { it.optionId == 274 }
            val priceAfter = afterCheck?.lastOrNull { it.optionId == 274 }
            val auctionAfter = afterCheck?.lastOrNull { it.optionId == 594 }
            // add_price is "1" whenever the two values differ, including when only one list has
            // option 274; auction is "1" only when option 594 after the check has the value
            // exactly "1".
            analytics.logEventWithParams(
                if (dialog != null && dialog.dialogCode.equals("SPEED_UP_SEARCH")) "bSpeedUpSearchOk" else "bSpeedOk",
                MapParams.withParams(
                    LinkedHashMap(),
                    "add_price" to if (priceBefore?.value != priceAfter?.value) "1" else "0",
                    "auction" to if (auctionAfter?.value == "1") "1" else "0"
                )
            )
        }

    }

    /**
     * trackPayRetry and trackPaymentMethodChanged log the same event name and differ only in the
     * type value, "in" here and "out" below.
     */
    override fun trackPayRetry(screen: String) {
        analytics.logEventWithParams(
            "bMapNavigation",
            MapParams.withParams(
                LinkedHashMap(),
                "type" to "in",
                "name" to screen
            )
        )
    }

    override fun trackPaymentMethodChanged(screen: String) {
        analytics.logEventWithParams(
            "bMapNavigation",
            MapParams.withParams(
                LinkedHashMap(),
                "type" to "out",
                "name" to screen
            )
        )
    }

    override fun trackReturnBack() {
        analytics.logEvent("bSbCopy")
    }

    override fun trackTariffTapped() {
        if (hasActiveOrder()) {
            analytics.logEvent("bAuctionRun")
        }
    }

    override fun trackSearchStarted() {
        if (hasActiveOrder()) {
            analytics.logEvent("bOrderShare")
        } else {
            analytics.logEvent("bODetailsShare")
        }
    }

    /**
     * Branches are tried in order and at most one event is logged. With changed true and a status,
     * sOrder is sent even if a driver is assigned; marks counts routeEx entries, so a 3-point
     * route gives "3". A null status matches no branch and logs nothing.
     */
    override fun trackOrderStatusChanged(changed: Boolean, status: Status?) {
        if (changed && status != null) {
            analytics.logEventWithParams(
                "sOrder",
                MapParams.withParams(
                    LinkedHashMap(),
                    "marks" to status.routeEx.size.toString(),
                    "oid" to status.id.toString()
                )
            )
        } else if (status?.statusCode.equals("DRIVER_SET") || status?.statusCode.equals("DRIVER_SET_PRE")) {
            analytics.logEvent("sDriverAssigned")
        } else if (status?.isDriverWaiting == true) {
            analytics.logEvent("sDriverArrived")
        } else if (status?.isDoing == true) {
            analytics.logEvent("sDriverOnWay")
        }
    }

    override fun trackPay2Driver(pay2Driver: Pay2Driver?) {
        // A null pay2Driver, a null buttonName or an empty one all count as no button, which
        // re-arms the latch.
        val show = pay2Driver?.buttonName?.isNotEmpty() == true
        if (show) {
            if (sberbankShown) {
                analytics.logEvent("wSberbankPaymentButton")
                sberbankShown = false
            }
        } else {
            sberbankShown = true
        }
    }

    /**
     * Only the first call after the latch opens logs and stores the name; later calls are ignored
     * until trackOrderFinished re-arms it, even if they pass a different name.
     */
    override fun trackOrderScreenOpen(dialogName: String?) {
        if (dialogPending) {
            dialogPending = false
            this.dialogName = dialogName
            analytics.logEventWithParam(
                "wDialogStatus",
                "name",
                dialogName
            )
        }
    }

    /**
     * Only the first permission and first grant result are reported: an empty permissions array
     * gives type "?", and an empty or denied result gives button "no".
     */
    override fun trackPermissionResult(permissions: Array<out String>, grantResults: IntArray, screen: String?) {
        analytics.logEventWithParams(
            "bPermission",
            MapParams.withParams(
                LinkedHashMap(),
                "type" to if (permissions.isNotEmpty()) permissions[0] else "?",
                "button" to if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) "yes" else "no",
                "name" to screen
            )
        )
    }

    override fun trackTariffPayment(method: PaymentMethod?, tariff: Tariff?, returned: Boolean) {
        // Logs only when no order is active; returned picks between the two event names.
        if (!hasActiveOrder()) {
            val event = if (returned) "bODetailsReturn" else "bODetailsRepeat"
            // Each EventParams helper returns -1 for no value, which takeIf maps to null; up is
            // "1" when the upsell ids contain getUpOptionId and null otherwise, never "0".
            val pay = EventParams.paymentMethodType(method).takeIf { it != -1 }
            val st = EventParams.statusCode(getStatus()).takeIf { it != -1 }
            val methods = EventParams.statusMethodCount(getStatus()).takeIf { it != -1 }
            val comment = EventParams.statusCommentState(getStatus()).takeIf { it != -1 }
            val optionsState = EventParams.statusOptionsState(getStatus(), tariff).takeIf { it != -1 }
            val upsellIds = EventParams.upsellOptionIds(getStatus(), tariff)
            val upValue = if (upsellIds.contains(EventParams.getUpOptionId())) "1" else null
            analytics.logEventWithParams(
                event,
                MapParams.withParams(
                    LinkedHashMap(),
                    "p" to pay?.toString(),
                    "st" to st?.toString(),
                    "m" to methods?.toString(),
                    "com" to comment?.toString(),
                    "op" to optionsState?.toString(),
                    "up" to upValue
                )
            )
        }
    }

    override fun trackFavoriteTapped() {
        if (hasActiveOrder()) {
            analytics.logEvent("bChat")
        } else {
            analytics.logEvent("bODetailsChat")
        }
    }

    /**
     * Runs once per trackOrderBack unless force is set, and the passed status wins over the stored
     * one. A closed status logs pOrderDetailsOpen with st "0" when isClosedCancel is true and "1"
     * otherwise; an open one logs pOrderTrackOpen with its stage code, so a driver-waiting status
     * gives "3".
     */
    override fun trackStatusUpdate(force: Boolean, status: Status?) {
        if (detailsPending || force) {
            if ((status ?: getStatus())?.isClosed == true) {
                analytics.logEventWithParam(
                    "pOrderDetailsOpen",
                    "st",
                    (if ((status ?: getStatus())?.isClosedCancel == true) 0 else 1).toString()
                )
            } else {
                val st = getStatusCode(status ?: getStatus())
                analytics.logEventWithParam(
                    "pOrderTrackOpen",
                    "st",
                    if (st != -1) st.toString() else null
                )
            }
            // Cleared for forced calls too, so a pending trackOrderBack is used up by a forced
            // update.
            detailsPending = false
        }
    }

    override fun trackDriverArrived() {
        if (!hasActiveOrder()) {
            analytics.logEvent("bODetailsSupport")
        }
    }

    override fun trackSupportTap() {
        analytics.logEvent("bSb")
    }

    override fun trackSwipe() {
        analytics.logEvent("bSos")
    }

    /**
     * Logs only with an active order; the SPEED_UP_SEARCH dialog code selects the alternate event
     * name.
     */
    override fun trackServicesShown(dialog: ServicesDialog?) {
        if (hasActiveOrder()) {
            if (dialog != null && dialog.dialogCode.equals("SPEED_UP_SEARCH")) {
                analytics.logEvent("bSpeedUpSearchCancel")
            } else {
                analytics.logEvent("bSpeedNo")
            }
        }
    }

    override fun trackPaymentSelected() {
        if (hasActiveOrder()) {
            analytics.logEvent("bSpecifyPointOk")
        }
    }

    override fun trackOrderOpened() {
        analytics.logEvent("bSbSms")
    }

    /**
     * good picks between the two event names; nothing logs while an order is active.
     */
    override fun trackTimeToggle(good: Boolean) {
        if (!hasActiveOrder()) {
            analytics.logEvent(if (good) "bGoodOrder" else "bBadOrder")
        }
    }

    override fun trackOrderCancelTap() {
        if (hasActiveOrder()) {
            analytics.logEvent("bOrderEdit")
        }
    }

    /**
     * An active order picks the first event name, otherwise the order-details variant;
     * trackFavoriteTapped, trackSearchStarted and trackCarChanged follow the same split.
     */
    override fun trackOrderStart() {
        if (hasActiveOrder()) {
            analytics.logEvent("bCallDriver")
        } else {
            analytics.logEvent("bODetailsCallDriver")
        }
    }

    /**
     * Public accessor for the status stored by trackStatusShown; the other methods here read the
     * status through it.
     */
    fun getStatus(): Status? {
        return status
    }

    private fun hasActiveOrder(): Boolean {
        // A status whose isClosed is null counts as active, since only an explicit true excludes
        // it.
        return getStatus() != null && getStatus()?.isClosed != true
    }

    // Stage code of the current order for analytics, -1 when none applies
    private fun getStatusCode(): Int {
        return getStatusCode(getStatus())
    }

    /**
     * Checks run in order and isEntered wins first, so a status that is entered and also has
     * statusCode DRIVER_SET yields 0; then DRIVER_SET or DRIVER_SET_PRE gives 2, driver waiting or
     * waiting for client gives 3, and isDoing gives 4. A null flag counts as false.
     */
    private fun getStatusCode(s: Status?): Int {
        if (s != null) {
            if (s.isEntered == true) {
                return 0
            } else if (s.statusCode.equals("DRIVER_SET") || s.statusCode.equals("DRIVER_SET_PRE")) {
                return 2
            } else if (s.isDriverWaiting == true || s.isWaitingForClient == true) {
                return 3
            } else if (s.isDoing == true) {
                return 4
            }
        }
        return -1
    }

}
