package com.priravik.priravik.analytics2

import com.priravik.priravik.base.StringStore

/**
 * The app's own event log, with every param: each event becomes a line "name {params}" of the text
 * the analytics log screen shows.
 */
class DetailedAnalytics : EventLogger {

    override fun logEvent(name: String) {
        logEventWithParams(name, null)
    }

    override fun logEventWithParam(name: String, paramName: String, value: String?) {
        logEventWithParams(name, value?.let { mapOf(paramName to it) })
    }

    @Synchronized
    override fun logEventWithParams(name: String, params: Map<String, String>?) {
        val line = if (params.isNullOrEmpty()) name else "$name $params"
        StringStore.cachedValue = StringStore.cachedValue?.let { "$it\n$line" } ?: line
    }
}
