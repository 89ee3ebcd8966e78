/*
 * A coroutine exception handler with an empty body: in a root coroutine's context, it drops any
 * uncaught exception instead of passing it to the default handler.
 */
package com.priravik.priravik.interactor

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class IgnoringExceptionHandler: AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler  {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
    }
}
