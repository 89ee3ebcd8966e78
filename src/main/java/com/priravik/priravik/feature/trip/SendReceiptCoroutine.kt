package com.priravik.priravik.feature.trip

import com.priravik.priravik.struct.SuccessDoubleMessageResponse

internal fun sendReceiptCoroutine(view: TripView2, response: SuccessDoubleMessageResponse, isRepeat: Boolean) {
    // Passes response and isRepeat straight through; the view decides how to show them.
    view.showDoubleSuccess(response, isRepeat)
}
