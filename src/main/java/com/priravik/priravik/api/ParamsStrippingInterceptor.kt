/*
 * Sends each request unchanged, then rewrites the request stored on the response so its URL drops
 * the provider's query-parameter keys and sig.
 */
package com.priravik.priravik.api

import okhttp3.Interceptor
import okhttp3.Response

class ParamsStrippingInterceptor(private val paramsProvider: ParamsProvider) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // Proceeding first means the server still receives every parameter; only code reading
        // response.request sees the stripped URL.
        val response = chain.proceed(chain.request())

        return response.newBuilder()
                .request(response.request.newBuilder()
                    .url(
                        response.request.url.newBuilder().run {
                            for(key in paramsProvider.getQueryParams().keys) {
                                removeAllQueryParameters(key)
                            }
                            removeAllQueryParameters("sig")

                            build()
                        })
                            .build()).build()
    }
}
