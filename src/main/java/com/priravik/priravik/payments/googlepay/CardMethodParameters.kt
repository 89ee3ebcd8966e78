/*
 * Card parameters serialized into CardMethod: by default PAN_ONLY and CRYPTOGRAM_3DS
 * authentication, and only MASTERCARD and VISA networks.
 */
package com.priravik.priravik.payments.googlepay

import com.google.gson.annotations.SerializedName

data class CardMethodParameters(

    @SerializedName("allowedAuthMethods")
    private val allowedAuthMethods: List<String> = listOf("PAN_ONLY", "CRYPTOGRAM_3DS"),

    @SerializedName("allowedCardNetworks")
    private val allowedCardNetworks: List<String> = listOf("MASTERCARD", "VISA")
)
