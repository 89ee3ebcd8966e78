/*
 * Behaves like ServiceErrorHandlerRemoveTwoNine: on an uncaught coroutine exception it removes 2
 * and 9 from pendingActions, then passes getTrips() to onStatusesLoaded.
 */
package com.priravik.priravik.feature.services.tracking

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class ServiceErrorHandlerRemoveTwoNineSecond(
    key: CoroutineExceptionHandler.Key,
    private val service: TrackingService
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        service.pendingActions.remove(2)
        service.pendingActions.remove(9)

        // The exception is not logged; only this cleanup and refresh run.
        service.onStatusesLoaded(service.trackingServicePresenter.getTrips())
    }

}
