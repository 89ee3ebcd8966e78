// Stand-in for Google Pay (gms wallet, not served by any registry): a payment's data, which never comes
// back here.
package com.google.android.gms.wallet

import android.content.Intent

class PaymentData private constructor(private val json: String?) {
    fun toJson(): String? = json

    companion object {
        @JvmStatic
        fun getFromIntent(intent: Intent): PaymentData? = null
    }
}
