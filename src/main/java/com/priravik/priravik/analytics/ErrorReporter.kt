/*
 * Contract for reporting a Throwable together with a Context, a tag and a blockUser flag.
 */
package com.priravik.priravik.analytics

import android.content.Context

interface ErrorReporter {
    fun reportError(context: Context, tag: String, blockUser: Boolean, ex: Throwable)
}
