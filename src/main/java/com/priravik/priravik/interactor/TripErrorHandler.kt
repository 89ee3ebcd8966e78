/*
 * A retry condition that returns true on every path; for a 404 on a trip-related action, it first
 * removes that trip from the local repository and notifies observers.
 */
package com.priravik.priravik.interactor

import com.priravik.priravik.api.ApiAction
import com.priravik.priravik.api.RelationType
import com.priravik.priravik.api.RetryCondition
import com.priravik.priravik.repository.status.StatusFilters

class TripErrorHandler(
    private val interactor: TripsInteractorImpl
): RetryCondition {
    override suspend fun shouldRetry(
        action: ApiAction,
        params: Map<String, String>,
        code: Int?,
        body: Any?,
        error: Throwable?
    ): Boolean {
        if (action.relations.contains(RelationType.TRIP) && code == 404) {
            val retry = true
            // orderId wins over id; with neither, there is nothing to remove.
            val id = params["orderId"] ?: params["id"] ?: return retry
            // Failures here, such as a non-numeric id in toLong, are swallowed.
            try {
                val status = interactor.getTripStatus(id.toLong()) ?: return retry
                val visible = StatusFilters.filterVisible(listOf(status))
                // Only trips passing the visibility filter get deleted.
                if (visible.isEmpty()) {
                    // No visible trips, nothing to update
                    return retry
                }

                interactor.deleteTripFromRepository(status.id)
                interactor.notifyObservers()
            }
            catch (e: Throwable) {
                // do nothing
            }
            return retry
        }
        else {
            return true
        }
    }

}
