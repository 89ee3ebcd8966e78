package com.priravik.priravik.feature.edittrip

import com.priravik.priravik.base.ContextHolder
import com.priravik.priravik.feature.tariffs.TariffsScreenListener
import com.priravik.priravik.messages.PaymentsCallback
import com.priravik.priravik.struct.CalculateResponse
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.priravik.struct.status.Status

interface EditTripPresenterView:
    ContextHolder, PaymentsCallback, TariffsScreenListener {
    /**
     * Title is optional and defaults to null.
     */
    fun showLoading(title: String? = null)
    fun hideLoading()
    fun showCalculation(calculation: CalculateResponse?)
    fun showEmptyState()
    /**
     * Whether the price is being calculated, and whether the last calculation gave a price.
     */
    fun setButtonsEnabled(isLoading: Boolean, isSuccess: Boolean)
    /**
     * Callers that omit isEditable pass false.
     */
    fun onTrip(status: Status?, isEditable: Boolean = false)
    fun showSuccessMessage(status: SuccessMessageResponse)
    /** The payment methods are loading. */
    fun onDismiss()
    /** The loading started by showLoading ends. */
    fun dismiss() = hideLoading()
    /** The order could not be changed. */
    fun showError() = onError(null)
}
