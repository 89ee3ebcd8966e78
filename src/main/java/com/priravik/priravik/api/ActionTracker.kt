/*
 * Contract for reporting one API call's action, params, status code, body or error.
 */
package com.priravik.priravik.api

interface ActionTracker {
    suspend fun next(action: ApiAction?, params: Map<String, String>?, code: Int?, body: Any?, error: Throwable?)
}
