/*
 * Asks the view to load the tracked order with a null TrackOrder; TripExceptionHandler launches
 * this after uncaught coroutine errors.
 */
package com.priravik.priravik.feature.trip

class LoadTrackOrderAction {
    suspend operator fun invoke(view: TripView2) {
        view.loadTrackOrder(null)
    }
}
