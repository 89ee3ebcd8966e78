package com.priravik.priravik.payments.googlepay

import com.google.gson.annotations.SerializedName

/**
 * The tokenized card of a payment response; a missing key parses to null.
 */
data class TokenizationData(

    @SerializedName("token")
    val token: String? = null
)
