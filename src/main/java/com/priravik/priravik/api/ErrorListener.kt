package com.priravik.priravik.api

import kotlin.coroutines.CoroutineContext

interface ErrorListener {
    fun register(condition: RetryCondition, context: CoroutineContext)

    /**
     * Gets each call's action, params, HTTP code and body, and its error if it failed.
     */
    suspend fun nextAction(action: ApiAction?, params: Map<String, String>?, relationId: Int?, body: Any?, error: Throwable?)
}
