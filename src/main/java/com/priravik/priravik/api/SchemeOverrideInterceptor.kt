/*
 * OkHttp interceptor that swaps the URL scheme of ping requests for a value set at runtime through
 * setScheme. Requests pass through unchanged while no scheme is set or the host is empty.
 */
package com.priravik.priravik.api

import okhttp3.Interceptor
import okhttp3.Response

class SchemeOverrideInterceptor : Interceptor {
    /**
     * Volatile so a scheme set on one thread is seen by OkHttp's threads. intercept reads it once,
     * so each request uses one value.
     */
    @Volatile
    private var scheme : String = ""

    fun setScheme(value : String) {
        scheme = value
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val current = scheme
        // Only the ping request is sent with the overridden scheme
        val skip = current.isEmpty() || request.url.host.isEmpty() || (ApiAction.PING.action != request.url.pathSegments.last())
        if (!skip) {
            val newRequest = request.newBuilder()
            newRequest.url(
                    runCatching {
                        request.url.newBuilder().scheme(current).build()
                    }.getOrDefault(
                            request.url))
            return chain.proceed(newRequest.build())
        }
        return chain.proceed(request)
    }
}
