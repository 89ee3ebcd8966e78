/*
 * Coroutine exception handler that prints the stack trace of each exception it receives and then
 * lets it go; the caller supplies the context key.
 */
package com.priravik.priravik.feature.phones

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class LoggingExceptionHandler(key: CoroutineExceptionHandler.Key)
	: AbstractCoroutineContextElement(key),
	CoroutineExceptionHandler {

	override fun handleException(context: CoroutineContext, exception: Throwable) {
		exception.printStackTrace()
	}
}
