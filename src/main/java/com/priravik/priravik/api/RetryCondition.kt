package com.priravik.priravik.api

interface RetryCondition {
    /**
     * Same arguments as ErrorListener.nextAction (the action and params never null here); true asks for the failed call to be retried.
     */
    suspend fun shouldRetry(action: ApiAction, params: Map<String, String>, relationId: Int?, body: Any?, error: Throwable?): Boolean
}
