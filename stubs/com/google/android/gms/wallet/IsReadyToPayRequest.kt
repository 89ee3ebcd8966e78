// Stand-in for Google Pay (gms wallet, not served by any registry): a readiness request in JSON.
package com.google.android.gms.wallet

class IsReadyToPayRequest private constructor(private val json: String) {
    companion object {
        @JvmStatic
        fun fromJson(json: String): IsReadyToPayRequest = IsReadyToPayRequest(json)
    }
}
