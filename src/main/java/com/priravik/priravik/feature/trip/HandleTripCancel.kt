/*
 * Trip-cancel step: when invoked with a view, it only calls the view's cancellation callback.
 */
package com.priravik.priravik.feature.trip

class HandleTripCancel {
    suspend operator fun invoke(view: TripView2) {
        view.onTripCancelled()
    }
}
