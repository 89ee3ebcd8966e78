package com.priravik.priravik.feature.trip

internal fun editTripLoadingCoroutine(view: TripView2) {
    // Only turns loading on; editTripResultCoroutine turns it off again.
    view.setLoading(true)
}
