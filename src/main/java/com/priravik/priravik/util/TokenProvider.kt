/*
 * Contract for fetching a push token asynchronously and reporting the token or an error through
 * sendToken.
 */
package com.priravik.priravik.util

import android.content.Context

interface TokenProvider {
    fun fetchToken(context: Context, forceRefresh: Boolean, sendToken: (token: String?, error: String?, errorDescription: String?) -> Unit)
}
