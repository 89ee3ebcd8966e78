/*
 * Adds the provider's query parameters to each request, skipping any name the request already
 * carries so the request's own value wins.
 */
package com.priravik.priravik.api

import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class ParamsInterceptor(private val paramsProvider: ParamsProvider) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        val originalRequest = chain.request()

        val requestBuilder = originalRequest.newBuilder()

        val urlBuilder = originalRequest.url.newBuilder()

        // The provider is queried on every request, so changes to its map apply from the next
        // call.
        paramsProvider.getQueryParams().forEach {
            // Matches by exact parameter name, so "city" is added even when "cityId" already is.
            if (!originalRequest.url.queryParameterNames.contains(it.key)) {
                urlBuilder.setQueryParameter(it.key, it.value)
            }
        }

        requestBuilder.url(urlBuilder.build())

        return chain.proceed(requestBuilder.build())

    }
}
