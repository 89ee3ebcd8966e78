/*
 * Prints the stack trace of any uncaught failure in a coroutine launched with it as context, so
 * notification-action work fails without crashing.
 */
package com.priravik.priravik.feature.receivers

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class NotificationBroadcastExceptionHandler : AbstractCoroutineContextElement(
    CoroutineExceptionHandler
),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        exception.printStackTrace()
    }
}
