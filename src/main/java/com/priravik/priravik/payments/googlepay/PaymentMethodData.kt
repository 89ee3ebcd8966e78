/*
 * Middle level of parsed payment JSON; tokenizationData stays null when absent.
 */
package com.priravik.priravik.payments.googlepay

import com.google.gson.annotations.SerializedName

data class PaymentMethodData(

    @SerializedName("tokenizationData")
    val tokenizationData: TokenizationData? = null
)
