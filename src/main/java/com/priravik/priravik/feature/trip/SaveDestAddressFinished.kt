package com.priravik.priravik.feature.trip

class SaveDestAddressFinished {
    suspend operator fun invoke(view: TripView2) {
        // The new destination is saved: the loader goes and the destination pop-up with it.
        view.setLoading(false)
        view.hidePopupMessages()
    }
}
