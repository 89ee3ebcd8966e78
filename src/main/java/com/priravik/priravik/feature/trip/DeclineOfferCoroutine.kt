package com.priravik.priravik.feature.trip

import com.priravik.priravik.struct.SuccessMessageResponse

internal fun declineOfferCoroutine(view: TripView2, response: SuccessMessageResponse?) {
    if (response != null && response.success) {
        view.showTripMap()
    }
    // The message is shown on failure too; a null response passes null.
    view.showStatusMessage(response?.message)
}
