/*
 * Parses PaymentData JSON into PaymentInformation to reach the token; null JSON, a missing level
 * or a parse error gives an empty string.
 */
package com.priravik.priravik.payments.googlepay

import com.google.android.gms.wallet.PaymentData
import com.google.gson.Gson
import ru.priravik.tools.Log

fun PaymentData.getToken(): String = toJson()?.run {
    try {
        Gson().fromJson(this, PaymentInformation::class.java)
            ?.paymentMethodData
            ?.tokenizationData
            ?.token ?: ""
    } catch (error: Throwable) {
        Log.e("PaymentData.getToken", "Error: $error")
        ""
    }
} ?: ""
