/*
 * Applies a success response captured at construction: it shows the response's message first, then
 * switches the loading state off.
 */
package com.priravik.priravik.feature.trip

import com.priravik.priravik.struct.SuccessMessageResponse

class SetServicesSuccessHandler(
    private val response: SuccessMessageResponse
) {
    suspend operator fun invoke(view: TripView2) {
        view.showSuccessMessage(response)
        view.setLoading(false)
    }
}
