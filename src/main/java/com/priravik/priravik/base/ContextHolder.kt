/*
 * Joins error listening and a coroutine scope with a context and an active check.
 */
package com.priravik.priravik.base

import android.content.Context
import kotlinx.coroutines.CoroutineScope

interface ContextHolder : ErrorListener, CoroutineScope {
    fun context(): Context?
    fun isActive(): Boolean
}
