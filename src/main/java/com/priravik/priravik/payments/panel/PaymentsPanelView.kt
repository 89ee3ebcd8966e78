/*
 * Callbacks the payments panel presenter drives: switching empty and content states, listing
 * methods, hiding progress and closing.
 */
package com.priravik.priravik.payments.panel

import com.priravik.priravik.base.ContextHolder
import com.priravik.priravik.struct.PaymentMethod

interface PaymentsPanelView : ContextHolder {
    fun showEmptyState()
    fun showPaymentMethods(paymentMethods: List<PaymentMethod>?)
    fun showContent()
    fun close()
    fun hideProgress()
}
