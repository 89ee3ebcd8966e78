/*
 * Declares payment and account analytics calls; a payment method and the current card list are
 * passed in where the event depends on them.
 */
package com.priravik.priravik.analytics

import com.priravik.priravik.struct.BankCard
import com.priravik.priravik.struct.PaymentMethod

interface PaymentTracker {
    fun trackPaymentSelected(pm: PaymentMethod?)
    fun trackAccountHistory()
    fun trackPayDelete()
    fun trackAccountOpen()
    fun trackPayAdd()
    fun trackReplenish()
    fun trackPremiumInfo()
    fun trackPremium()
    fun trackCardAdd(cards: List<BankCard>?)
}
