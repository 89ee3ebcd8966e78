/*
 * Passes each reported API outcome to every registered RetryCondition, running each one in the
 * coroutine context it was registered with. A null action becomes ApiAction.EMPTY and null params
 * an empty map. If one condition throws, the rest still run; only a CancellationException is
 * rethrown and ends the loop.
 */
package com.priravik.priravik.api

import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.withContext

class ActionHandlerManagerImpl : ErrorListener {
    /**
     * Keyed by condition, so registering the same condition again replaces its context instead of
     * adding a second entry.
     */
    private val handlers = ConcurrentHashMap<RetryCondition, CoroutineContext>()

    override suspend fun nextAction(action: ApiAction?, params: Map<String, String>?, code: Int?, body: Any?, error: Throwable?) = runCatching {
        handlers.forEach { entry ->
            runCatching {
                withContext(entry.value) {
                    entry.key.shouldRetry(action ?: ApiAction.EMPTY, params.orEmpty(), code, body, error)
                }
            }.onFailure { if (it is CancellationException) throw it }
        }
    }.onFailure { if (it is CancellationException) throw it }.getOrDefault(Unit)

    override fun register(handler: RetryCondition, coroutineContext: CoroutineContext) {
        runCatching {
            synchronized(handlers) {
                handlers.put(handler, coroutineContext)
            }
        }
    }
}
