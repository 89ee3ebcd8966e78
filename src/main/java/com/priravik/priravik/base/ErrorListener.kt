/*
 * One error callback whose exception argument defaults to null.
 */
package com.priravik.priravik.base

interface ErrorListener {
    fun onError(e: Exception? = null): Unit
}
