/*
 * All three EventLogger calls end in one trackEvent call, where a null param map goes out as an
 * empty one.
 */
package com.priravik.priravik.analytics2

import android.content.Context
import com.appsflyer.AppsFlyerLib

/**
 * Sends events to AppsFlyer. ParamEnricher gives it the order and phone ids.
 */
class AppsFlyerAnalytics(private val context: Context) : EventLogger {

    override fun logEvent(name: String) {
        logEventWithParams(name, null)
    }

    override fun logEventWithParam(name: String, paramName: String, value: String?) {
        // A null value drops the param, not the event.
        logEventWithParams(name, value?.let { mapOf(paramName to it) })
    }

    override fun logEventWithParams(name: String, params: Map<String, String>?) {
        AppsFlyerLib.getInstance().trackEvent(context, name, params.orEmpty())
    }
}
