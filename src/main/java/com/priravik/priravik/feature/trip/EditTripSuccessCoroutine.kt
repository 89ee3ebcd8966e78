package com.priravik.priravik.feature.trip

internal fun editTripSuccessCoroutine(view: TripView2) {
    // Unlike editTripResultCoroutine, this leaves the loading state as it is.
    view.hideTripMenu()
}
