/*
 * Requests the account movements for a payment method by its numeric id.
 */
package com.priravik.priravik.feature.payments.account.history

interface PaymentHistoryPresenter {

    fun getAccountMovements(paymentMethodId: Int)

}
