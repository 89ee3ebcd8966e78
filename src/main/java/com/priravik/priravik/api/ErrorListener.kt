package com.priravik.priravik.api

import kotlin.coroutines.CoroutineContext

interface ErrorListener {
    fun register(condition: RetryCondition, context: CoroutineContext)

    /**
     * Gets the failed call's action, params, relationId and body together with its error.
     */
    suspend fun handleError(action: ApiAction, params: Map<String, String>?, relationId: Int?, body: Any?, error: Throwable)
}
