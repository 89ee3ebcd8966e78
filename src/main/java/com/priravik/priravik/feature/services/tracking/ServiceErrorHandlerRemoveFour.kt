/*
 * On an uncaught coroutine exception, removes 4 from the service's pendingActions, then hands the
 * presenter's current trips to onStatusesLoaded.
 */
package com.priravik.priravik.feature.services.tracking

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class ServiceErrorHandlerRemoveFour(
    key: CoroutineExceptionHandler.Key,
    private val service: TrackingService
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Removal comes first, so the refresh runs with 4 already gone.
        service.pendingActions.remove(4)
        service.onStatusesLoaded(service.trackingServicePresenter.getTrips())
    }

}
