/*
 * Behaves the same as PrintingExceptionHandler: a coroutine exception handler, stored under the
 * key the caller supplies, that only prints each exception's stack trace.
 */
package com.priravik.priravik.data

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class PrintingExceptionHandlerB(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key),
    CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        exception.printStackTrace()
    }
}
