// Stand-in for Google Pay (gms wallet, not served by any registry): a payment request in JSON.
package com.google.android.gms.wallet

class PaymentDataRequest private constructor(private val json: String) {
    companion object {
        @JvmStatic
        fun fromJson(json: String): PaymentDataRequest = PaymentDataRequest(json)
    }
}
