/*
 * Declares what the template ordering screen must show: a loading state with an optional message,
 * the template, a list of errors, order success as a result or a dialog, and a no-tariffs state.
 * It also inherits the context, payment and tariff-screen callbacks.
 */
package com.priravik.priravik.feature.template

import com.priravik.priravik.base.ContextHolder
import com.priravik.priravik.messages.PaymentsCallback
import com.priravik.priravik.feature.tariffs.TariffsScreenListener
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.priravik.struct.Template

interface TemplateMessageView: ContextHolder, PaymentsCallback, TariffsScreenListener {
    fun showLoading(message: String? = null)
    fun hideLoading()
    fun showTemplate(template: Template?)
    fun showErrors(errors: List<String>)
    fun showOrderSuccess(response: SuccessMessageResponse?)
    fun showSuccessDialog(response: SuccessMessageResponse?)

    fun showNoTariffs()
}
