package com.priravik.priravik.payments.googlepay

import com.google.gson.annotations.SerializedName

/**
 * The transaction of a payment request: country and currency; the price is not known yet.
 */
data class TransactionInfo(

    @SerializedName("countryCode")
    val countryCode: String,

    @SerializedName("currencyCode")
    val currency: String,

    @SerializedName("totalPriceStatus")
    val totalPriceStatus: String = "NOT_CURRENTLY_KNOWN"
)
