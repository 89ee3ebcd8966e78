/*
 * Trip-finish step: when invoked with a view, it only shows the completed-trip screen.
 */
package com.priravik.priravik.feature.trip

class HandleTripFinish {
    suspend operator fun invoke(view: TripView2) {
        view.showTripCompleted()
    }
}
