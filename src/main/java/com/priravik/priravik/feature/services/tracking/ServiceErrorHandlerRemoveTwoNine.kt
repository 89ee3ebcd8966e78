/*
 * On an uncaught coroutine exception, removes 2 and 9 from the service's pendingActions, then
 * passes the presenter's current trips to onStatusesLoaded.
 */
package com.priravik.priravik.feature.services.tracking

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class ServiceErrorHandlerRemoveTwoNine(
    key: CoroutineExceptionHandler.Key,
    private val service: TrackingService
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        service.pendingActions.remove(2)
        service.pendingActions.remove(9)

        // Runs after both removals, so the refresh sees neither entry.
        service.onStatusesLoaded(service.trackingServicePresenter.getTrips())
    }

}
