/*
 * Declares the replenish screen's two requests: load replenishment info, and start a payment.
 */
package com.priravik.priravik.feature.payments.account.replenish

interface ReplenishAccountPresenter {
    fun getReplenishmentInfo()
    fun acquiringAddPay(sum: String, guid: String)
}
