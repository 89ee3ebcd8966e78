/*
 * Gives the account screen its card-adding check and default payment method.
 */
package com.priravik.priravik.feature.payments.account

import com.priravik.priravik.struct.PaymentMethod

interface PaymentAccountPresenter {
    fun canAddCard(): Boolean
    val paymentMethod: PaymentMethod?
}
