package com.priravik.priravik.feature.trip

internal fun setServicesCoroutine(view: TripView2) {
    // Only turns loading on; nothing here turns it off.
    view.setLoading(true)
}
