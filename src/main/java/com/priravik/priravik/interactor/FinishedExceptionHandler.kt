/*
 * Coroutine context element that, when a launched coroutine fails with an uncaught exception,
 * ignores the exception and calls the supplied finished callback.
 */
package com.priravik.priravik.interactor

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class FinishedExceptionHandler(private val finished: () -> Unit) :
        AbstractCoroutineContextElement(CoroutineExceptionHandler.Key),
        CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        finished()
    }
}
