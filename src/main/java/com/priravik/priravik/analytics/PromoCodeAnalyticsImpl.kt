/*
 * Forwards each promo-code callback as one logger event with no state kept; result events pass the
 * caller's screen under "screen", and the login click is tagged with source "promo".
 */
package com.priravik.priravik.analytics

import com.priravik.priravik.analytics2.EventLogger

class PromoCodeAnalyticsImpl(private val analytics: EventLogger) : PromoCodeAnalytics {

    override fun onPromoCodeOpen() {
        analytics.logEvent("pPromoCode")
    }

    override fun onLoginClick() {
        analytics.logEventWithParam("bLogin", "source", "promo")
    }

    override fun onPromoCodeShown(screen: String) {
        analytics.logEventWithParam("cPromoCode", "screen", screen)
    }

    override fun onPromoCodeSuccess(screen: String) {
        analytics.logEventWithParam("sPromoCodeOk", "screen", screen)
    }

    override fun onPromoCodeError(screen: String) {
        analytics.logEventWithParam("sPromoCodeError", "screen", screen)
    }

}
