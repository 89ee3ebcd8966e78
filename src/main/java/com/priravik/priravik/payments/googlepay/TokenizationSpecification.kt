package com.priravik.priravik.payments.googlepay

import com.google.gson.annotations.SerializedName

/**
 * How the card is tokenized: through the payment gateway, whose parameters come with the
 * defaults, so a card entry is built without arguments.
 */
data class TokenizationSpecification(

    @SerializedName("type")
    private val type: String = "PAYMENT_GATEWAY",

    @SerializedName("parameters")
    private val parameters: Map<String, String> = emptyMap()
)
