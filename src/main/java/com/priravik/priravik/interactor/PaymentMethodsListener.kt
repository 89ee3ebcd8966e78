/*
 * Receives each new payment method list; null means loading produced none.
 */
package com.priravik.priravik.interactor

import com.priravik.priravik.struct.PaymentMethod

interface PaymentMethodsListener {
    fun onPaymentMethodsChanged(paymentMethods: List<PaymentMethod>?)
}
