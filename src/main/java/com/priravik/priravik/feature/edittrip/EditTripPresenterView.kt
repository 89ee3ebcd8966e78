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
    fun showCalculation(calculation: CalculateResponse)
    fun showEmptyState()
    /**
     * The main and secondary buttons are toggled independently.
     */
    fun setButtonsEnabled(mainEnabled: Boolean, secondaryEnabled: Boolean)
    /**
     * Callers that omit isEditable pass false.
     */
    fun onTrip(status: Status, isEditable: Boolean = false)
    fun showSuccessMessage(status: SuccessMessageResponse)
}
