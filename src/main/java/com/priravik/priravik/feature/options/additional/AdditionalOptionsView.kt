/*
 * Callbacks the presenter uses: showOrder or showNoOrder once from initialize, then setCalculating
 * followed by showCalculateResult, which may receive null, during recalculation.
 */
package com.priravik.priravik.feature.options.additional

import com.priravik.priravik.base.ContextHolder
import com.priravik.priravik.struct.CalculateResponse
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.PaymentSelection

interface AdditionalOptionsView : ContextHolder {
    fun showOrder(orderPaymentMethod: PaymentSelection, optionFilter: List<Option>?)
    fun showNoOrder()
    fun setCalculating(calculating: Boolean, background: Boolean)
    fun showCalculateResult(resultObject: CalculateResponse?)
}
