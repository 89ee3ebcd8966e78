/*
 * Reports a trip status to analytics and, when built with showDetails, also opens the trip details
 * and records the order-status change.
 */
package com.priravik.priravik.feature.trip

import com.priravik.priravik.struct.status.Status

class HandleTripResult(
    private val status: Status,
    private val showDetails: Boolean
) {
    suspend operator fun invoke(view: TripView2) {
        view.tripNavigator?.trackStatusShown(status)

        // A null tripNavigator skips only the analytics calls; the details still open when
        // showDetails is true.
        if (showDetails) {
            view.showTripDetails()
            view.tripNavigator?.trackOrderStatusChanged(status.isClosedNotCancelled, status)
        }
    }
}
