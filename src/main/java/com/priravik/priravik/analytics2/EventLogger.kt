/*
 * Declares how an event is logged: by name alone, with one parameter, or with a map of parameters.
 */
package com.priravik.priravik.analytics2

interface EventLogger {
    fun logEvent(name: String)
    fun logEventWithParam(name: String, paramName: String, value: String?)
    fun logEventWithParams(name: String, params: Map<String, String>?)
}
