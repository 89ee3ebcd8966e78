/*
 * Coroutine exception handler that sets the service's wearConnected to false on any uncaught
 * failure; the exception itself is neither printed nor rethrown.
 */
package com.priravik.priravik.feature.services.tracking

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class ResetFlagExceptionHandler(
    key: CoroutineExceptionHandler.Key,
    private val service: TrackingService
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        service.wearConnected.set(false)
    }

}
