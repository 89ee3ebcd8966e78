/*
 * Payment data request; Gson also writes inherited base fields, so transactionInfo is added to
 * them.
 */
package com.priravik.priravik.payments.googlepay

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

data class PaymentRequest(

    @SerializedName("transactionInfo")
    val transactionInfo: TransactionInfo? = null
) : BasePaymentRequest() {

    override fun getString(): String = Gson().toJson(this)
}
