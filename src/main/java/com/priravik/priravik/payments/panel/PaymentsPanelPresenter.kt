/*
 * Sets out the payments panel presenter: setup from arguments, teardown, the current selection and
 * account-result handling.
 */
package com.priravik.priravik.payments.panel

import android.os.Bundle

import com.priravik.priravik.struct.PaymentMethod

interface PaymentsPanelPresenter {
    fun init(arguments: Bundle?, parent: PaymentsPanelView)
    fun destroy()

    val selectedPaymentMethod: PaymentMethod?
    fun onPaymentAccountResult()
}
