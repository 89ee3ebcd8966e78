package com.priravik.priravik.feature.trip

internal fun handleTripCoroutine(view: TripView2) {
    // Uses hideLoading rather than setLoading(false) as the other handlers do.
    view.hideLoading()
}
