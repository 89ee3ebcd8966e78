package com.priravik.priravik.feature.trip

internal fun expireOfferCoroutine(view: TripView2) {
    // Same view change as a successful decline, but no message is shown.
    view.showTripMap()
}
