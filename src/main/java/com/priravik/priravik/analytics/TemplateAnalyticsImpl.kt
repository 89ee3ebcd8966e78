/*
 * Sends template-screen events to the logger with no state of its own. Screen-tagged events use
 * the fixed name in screenName rather than a caller value, and route point clicks are classified
 * the same way as in OrderEditAnalytics. The edit-screen event reads its parameters through
 * EventParams helpers and builds the map with MapParams.
 */
package com.priravik.priravik.analytics

import com.priravik.priravik.analytics2.EventLogger
import com.priravik.priravik.analytics2.EventParams
import com.priravik.priravik.analytics2.MapParams
import com.priravik.priravik.struct.PaymentMethod
import com.priravik.priravik.struct.RoutePointResponse
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.Template

class TemplateAnalyticsImpl(private val analytics: EventLogger) : TemplateAnalytics {

    /**
     * Fixed screen tag used for every "screen" parameter in this class.
     */
    private val screenName = "AddOrEditTemplateActivity"

    override fun onAddTemplateClick() {
        analytics.logEvent("bAddTemplate")
    }

    override fun onDeleteAllAddressesShown() {
        analytics.logEvent("sDelAllTAddress")
    }

    override fun onDeleteAllAddressesClick() {
        analytics.logEvent("bDelAllTAddress")
    }

    override fun onShiftMarksShown() {
        analytics.logEventWithParam("sShiftMarks", "screen", screenName)
    }

    override fun onTemplateHistoryOpen(index: Int) {
        // Index 2 logs "bTemplateHistory"; any other index logs "cTemplate".
        analytics.logEvent(if (2 == index) "bTemplateHistory" else "cTemplate")
    }

    override fun onRoutePointClick(points: MutableList<RoutePointResponse>, index: Int) {
        // For example four points with index 3 log "bAddAddress", while index 2 of those four logs
        // nothing.
        if (points.size > 2 && index == points.size - 1) {
            analytics.logEventWithParam("bAddAddress", "screen", screenName)
            return
        }
        if (index == 0) {
            analytics.logEventWithParam("bWhence", "screen", screenName)
        } else if (index == 1) {
            analytics.logEventWithParam("bWhere", "screen", screenName)
        }
    }

    override fun onColourClick() {
        analytics.logEvent("cColour")
    }

    override fun onBasketDeleteClick() {
        analytics.logEvent("bBasketDelTemplates")
    }

    // A value of -1 means "unknown" and is sent as null
    override fun onEditTemplateOpen(template: Template?, method: PaymentMethod?, tariff: Tariff?) {
        // "tp" is "1" here and "2" in onEditTemplateFromList, which sends no other keys; a
        // paymentMethodType of -1 leaves "p" null, while 3 sends "3".
        analytics.logEventWithParams("tEditTemplateOpen", MapParams.withParams(
                mutableMapOf<String, String>(),
                "tp" to "1",
                "m" to EventParams.templateOptionCount(template).takeIf { it != -1 }?.toString(),
                "p" to EventParams.paymentMethodType(method).takeIf { it != -1 }?.toString(),
                "op" to EventParams.templateOptionsState(template, tariff).takeIf { it != -1 }?.toString(),
                "t" to EventParams.templateTariffId(template, tariff).takeIf { it != -1 }?.toString(),
                "com" to EventParams.templateCommentState(template).takeIf { it != -1 }?.toString()))
    }

    override fun onEditTemplateFromList() {
        analytics.logEventWithParams("tEditTemplateOpen",
                MapParams.withParams(mutableMapOf<String, String>(), "tp" to "2"))
    }

    override fun onAddTemplateHistoryClick(index: Int) {
        // Only index 2 logs; other indexes are ignored, unlike onTemplateHistoryOpen, which logs
        // "cTemplate" for them.
        if (2 == index) analytics.logEvent("bAddTemplateHistory")
    }

    override fun onAddTemplateTypeClick(isRoute: Boolean) {
        analytics.logEvent(if (isRoute) "bAddTemplateRout" else "bAddTemplateAddress")
    }

    override fun onTemplateReady() {
        analytics.logEvent("sAddTemplateReady")
    }

    override fun onDeleteTemplates(tpValue: String) {
        analytics.logEventWithParam("sDeleteTemplates", "tp", tpValue)
    }

    override fun onIconsCreated() {
        analytics.logEvent("sCreatedIconsTemplate")
    }

    override fun onDeleteMarkShown() {
        analytics.logEventWithParam("sDelMark", "screen", screenName)
    }
}
