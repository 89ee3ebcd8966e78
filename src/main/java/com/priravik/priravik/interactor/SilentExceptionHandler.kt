/*
 * A coroutine exception handler that does nothing, so a root coroutine launched with it loses its
 * uncaught exceptions silently rather than reporting them anywhere.
 */
package com.priravik.priravik.interactor

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class SilentExceptionHandler: AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler  {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Nothing to do
    }
}
