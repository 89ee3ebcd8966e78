/*
 * Starts TrackingService with the Context taken from the supplied view; no other view method is
 * called.
 */
package com.priravik.priravik.feature.trip

import com.priravik.priravik.feature.services.tracking.TrackingService

class HandleTripTracking {
    suspend operator fun invoke(view: TripView2) {
        TrackingService.start(view.getContext())
    }
}
