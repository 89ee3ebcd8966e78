/*
 * Forwards each reported outcome straight to the ErrorListener. Any exception thrown from that
 * call is caught and dropped here.
 */
package com.priravik.priravik.api

class ActionTrackerImpl(private val handlerManager: ErrorListener) : ActionTracker {

    override suspend fun next(action: ApiAction?, params: Map<String, String>?, code: Int?, body: Any?, error: Throwable?) {
        runCatching {
            handlerManager.nextAction(action, params, code, body, error)
        }
    }
}
