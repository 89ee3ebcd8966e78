package com.priravik.priravik.data

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Coroutine exception handler, registered under the given key, that only prints the stack traces
 * of uncaught exceptions.
 */
class CoroutineErrorHandler(key: CoroutineExceptionHandler.Key)
    : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        exception.printStackTrace()
    }
}
