/*
 * Entry step that asks the view to start its trip display.
 */
package com.priravik.priravik.feature.trip

class StartViewingTripAction {
    suspend operator fun invoke(view: TripView2) {
        view.startTripView()
    }
}
