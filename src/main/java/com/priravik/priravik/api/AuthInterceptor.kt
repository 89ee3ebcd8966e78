/*
 * Adds a sig query parameter to every outgoing request, produced by a native function from the
 * request's decoded query string.
 */
package com.priravik.priravik.api

import android.content.Context
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class AuthInterceptor(private val appContext: Context) : Interceptor {


    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        val originalRequest = chain.request()
        val builder = originalRequest.newBuilder()
        val urlBuilder = originalRequest.url.newBuilder()

        // Sign the query string and append the signature as the "sig" parameter
        urlBuilder.encodedQuery(originalRequest.url.encodedQuery)
        urlBuilder.addQueryParameter("sig", computeSignature(appContext, originalRequest.url.query))

        builder.url(urlBuilder.build())

        return chain.proceed(builder.build())
    }

    /**
     * Any Throwable from the native call, such as UnsatisfiedLinkError when its library is not
     * loaded, becomes null, and OkHttp then appends sig with no value instead of failing the
     * request.
     */
    private fun computeSignature(context: Context, query: String?): String? {
        return try {
            getSignature(context, query)
        } catch (th: Throwable) {
            null
        }
    }

    private external fun getSignature(context: Context, queryParams: String?): String

}
