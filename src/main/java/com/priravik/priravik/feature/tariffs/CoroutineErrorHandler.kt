/*
 * Supplies a coroutine exception handler, keyed by the given key, whose handleException body is
 * empty, so exceptions reaching it are dropped.
 */
package com.priravik.priravik.feature.tariffs

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class CoroutineErrorHandler(key: CoroutineExceptionHandler.Key) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
    }
}
