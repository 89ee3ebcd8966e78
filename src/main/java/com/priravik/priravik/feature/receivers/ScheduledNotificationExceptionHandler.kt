/*
 * Prints the stack trace of uncaught failures in the coroutine that posts scheduled login
 * reminders, so the receiver process never crashes from them.
 */
package com.priravik.priravik.feature.receivers

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class ScheduledNotificationExceptionHandler : AbstractCoroutineContextElement(
    CoroutineExceptionHandler
),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        exception.printStackTrace()
    }
}
