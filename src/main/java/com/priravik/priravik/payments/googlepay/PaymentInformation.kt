/*
 * Top level of parsed payment JSON; paymentMethodData stays null when absent.
 */
package com.priravik.priravik.payments.googlepay

import com.google.gson.annotations.SerializedName

data class PaymentInformation(

    @SerializedName("paymentMethodData")
    val paymentMethodData: PaymentMethodData? = null
)
