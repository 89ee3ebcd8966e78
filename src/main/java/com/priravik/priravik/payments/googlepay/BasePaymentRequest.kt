/*
 * Holds base Google Pay request fields, API version 2.0 and one default card method, and
 * serializes the object to JSON with Gson.
 */
package com.priravik.priravik.payments.googlepay

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

open class BasePaymentRequest {

    @SerializedName("apiVersionMinor")
    private var apiVersionMinor: Int = 0

    @SerializedName("apiVersion")
    private val apiVersion: Int = 2

    @SerializedName("allowedPaymentMethods")
    private val allowedPaymentMethods: List<CardMethod> =
        listOf(CardMethod())

    open fun getString(): String = Gson().toJson(this)
}
