/*
 * Declares two suspending calls made for a web view: sending an action string and creating a card
 * binding for a payment method.
 */
package com.priravik.priravik.interactor

import com.priravik.priravik.struct.AcquiringResponse

interface WebViewInteractor {
    suspend fun sendAction(action: String): String
    suspend fun createBinding(paymentMethodId: Int): AcquiringResponse
}
