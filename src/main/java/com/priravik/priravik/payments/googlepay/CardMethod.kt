/*
 * Allowed payment method entry for a Google Pay request; CardMethod() yields type CARD with
 * default parameters and default tokenization specification.
 */
package com.priravik.priravik.payments.googlepay

import com.google.gson.annotations.SerializedName

data class CardMethod(

    @SerializedName("type")
    private val type: String = "CARD",

    @SerializedName("parameters")
    private val parameters: CardMethodParameters = CardMethodParameters(),

    @SerializedName("tokenizationSpecification")
    private val tokenizationSpecification: TokenizationSpecification = TokenizationSpecification()
)
