/*
 * Coroutine exception handler that ignores the exception and its context and relaunches
 * LoadTrackOrderAction on the presenter's scope through launchWithView.
 */
package com.priravik.priravik.feature.trip

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * The key parameter's type admits only CoroutineExceptionHandler.Key, so this element sits in the
 * slot that coroutines check for uncaught exceptions.
 */
class TripExceptionHandler(
    key: CoroutineExceptionHandler.Key,
    private val presenter: TripPresenterImpl
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        presenter.launchWithView(presenter.scope, LoadTrackOrderAction())
    }
}
