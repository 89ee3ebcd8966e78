/*
 * Maps each payment and account action to one named EventLogger event, with no state kept between
 * calls. Two calls inspect their arguments first: the selected payment method supplies an aMethod
 * parameter, and the card list chooses between two event names.
 */
package com.priravik.priravik.analytics

import com.priravik.priravik.analytics2.EventLogger
import com.priravik.priravik.analytics2.MapParams
import com.priravik.priravik.struct.BankCard
import com.priravik.priravik.struct.PaymentMethod

class PaymentTrackerImpl(private val analytics: EventLogger) : PaymentTracker {
    /**
     * A null payment method logs nothing.
     */
    override fun trackPaymentSelected(pm: PaymentMethod?) {
        pm?.let {
            analytics.logEventWithParams(
                "sPayment",
                MapParams.withParam(LinkedHashMap<String, String>(), "aMethod", pm.displayType)
            )
        }
    }

    override fun trackAccountHistory() {
        analytics.logEvent("bAccountHistory")
    }

    override fun trackPayDelete() {
        analytics.logEvent("sPayDel")
    }

    override fun trackAccountOpen() {
        analytics.logEvent("pAccount")
    }

    override fun trackPayAdd() {
        analytics.logEvent("sPayAdd")
    }

    override fun trackReplenish() {
        analytics.logEvent("bReplenishAccount")
    }

    override fun trackPremiumInfo() {
        analytics.logEvent("bPremInfo")
    }

    override fun trackPremium() {
        analytics.logEvent("bPremium")
    }

    /**
     * A non-empty list logs bPayAddAdd; a null or empty list logs bPayAdd.
     */
    override fun trackCardAdd(cards: List<BankCard>?) {
        if (cards != null && !cards.isEmpty()) {
            analytics.logEvent("bPayAddAdd")
        } else {
            analytics.logEvent("bPayAdd")
        }
    }
}
