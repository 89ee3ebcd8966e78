/*
 * Operations the details screen calls to load a method, delete or set default cards, and check
 * permissions.
 */
package com.priravik.priravik.feature.payments.account.details

interface PaymentDetailsPresenter {

    fun loadPaymentMethod(paymentMethodId: Int)

    fun deleteCard(paymentMethodId: Int, bindingId: Long)

    fun setDefaultCard(paymentMethodId: Int, bindingId: Long?)

    fun isCardsSelectionAllowed() : Boolean

    fun hasPaymentAccess() : Boolean
}
