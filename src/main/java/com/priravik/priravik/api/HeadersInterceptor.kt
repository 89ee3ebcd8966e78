/*
 * Sets client headers on each request: user agent and read timeout when their flags are on, plus
 * dark-theme state and the app URL scheme.
 */
package com.priravik.priravik.api

import android.content.Context
import com.priravik.base.R
import com.priravik.priravik.util2.AppUtils
import com.priravik.priravik.util2.ThemeHandler
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class HeadersInterceptor(private val appContext: Context,
                         private val userAgentEnabled: Boolean,
                         private val timeoutEnabled: Boolean) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        // Removing first means a header whose flag is off or whose lookup throws is left absent,
        // not carried over from the caller's request.
        val requestBuilder = chain.request().newBuilder()
                .removeHeader("User-Agent")
                .removeHeader("X-Client-RequestTimeout")
                .removeHeader("Dark-Theme")
                .removeHeader("Url-Scheme")

        // Each header sits in its own runCatching, so one failing lookup does not stop the others
        // or the request.
        runCatching {
            if (userAgentEnabled) requestBuilder.header("User-Agent", AppUtils.getUserAgent())
        }

        runCatching {
            // Integer seconds: a 30000 ms read timeout sends 30, and 1500 ms sends 1.
            if (timeoutEnabled) requestBuilder.header("X-Client-RequestTimeout", (chain.readTimeoutMillis() / 1000).toString())
        }

        runCatching {
            requestBuilder.header("Dark-Theme", ThemeHandler.getInstance().isDarkTheme.toString())
        }

        runCatching {
            requestBuilder.header("Url-Scheme", appContext.getString(R.string.app_scheme))
        }

        return chain.proceed(requestBuilder.build())

    }

}
