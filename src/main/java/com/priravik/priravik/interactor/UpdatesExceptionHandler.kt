/*
 * Keeps trip polling alive: if an update coroutine fails while polling is on, this handler
 * reschedules the runnable 10 seconds later through refreshJob.
 */
package com.priravik.priravik.interactor

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class UpdatesExceptionHandler(
    private val runnable: TripsUpdatesRunnable
): AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler  {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Schedule re-call only if this call was not cancelled
        if (runnable.interactor.polling) {
            runnable.interactor.refreshJob?.cancel()
            // GlobalScope is used because the failed coroutine can no longer start children.
            runnable.interactor.refreshJob = GlobalScope.launch {
                delay(10_000)
                runnable.run()
            }
        }
    }
}
