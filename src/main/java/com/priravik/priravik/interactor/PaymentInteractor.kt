/*
 * Declares the payment contract: loading and querying the payment methods for an order, listeners
 * for changes, and suspending calls for bank cards, acquiring top-ups, default-card choice, card
 * unbinding, replenishment info and paged account movements.
 */
package com.priravik.priravik.interactor

import com.priravik.priravik.struct.AccountMovement
import com.priravik.priravik.struct.AcquiringResponse
import com.priravik.priravik.struct.BankCard
import com.priravik.priravik.struct.PaymentMethod
import com.priravik.priravik.struct.ReplenishmentInfo
import com.priravik.priravik.struct.SuccessMessageResponse

interface PaymentInteractor {
    /**
     * Every parameter is optional; onLoaded defaults to a no-op, and isLoaded reports whether a
     * load has finished.
     */
    fun loadPaymentMethods(
        orderPrice: Long? = null,
        tariffIds: List<Int>? = null,
        onLoaded: () -> Unit = {}
    )

    fun isLoaded(): Boolean
    fun getPaymentMethodByType(paymentMethodType: String?): PaymentMethod?
    fun getDefaultPaymentMethod(): PaymentMethod?
    fun findPaymentMethod(id: Int? = null, type: String? = null): PaymentMethod?
    suspend fun resetPaymentMethods()
    /**
     * Null until the first load.
     */
    fun getPaymentMethods(): List<PaymentMethod>?
    fun addListener(listener: PaymentMethodsListener)
    fun removeListener(listener: PaymentMethodsListener)
    fun hasCashPayment(): Boolean

    suspend fun getBankCards(paymentMethodId: Int): List<BankCard?>
    suspend fun acquiringAddPay(sum: String, guid: String): AcquiringResponse
    suspend fun setDefaultCard(paymentMethodId: Int, bindingId: Long?): SuccessMessageResponse
    suspend fun getReplenishmentInfo(): ReplenishmentInfo
    suspend fun deleteCardBinding(paymentMethodId: Int, bindingId: Long): AcquiringResponse
    /**
     * Results come one page at a time, selected by page.
     */
    suspend fun getAccountMovements(page: Int): List<AccountMovement>
}
