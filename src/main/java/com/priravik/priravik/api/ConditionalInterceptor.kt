/*
 * Routes requests through an InspectorInterceptor only while the isEnabled callback returns true,
 * otherwise passing them straight on.
 */
package com.priravik.priravik.api

import android.content.Context
import http.inspector.okhttp.api.InspectorInterceptor
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class ConditionalInterceptor(context: Context, private val isEnabled: () -> Boolean) : Interceptor {

    val delegate = InspectorInterceptor(context)

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // isEnabled is read on every request, so toggling it applies from the next call.
        return if (isEnabled()) delegate.intercept(chain) else chain.proceed(chain.request())
    }

}
