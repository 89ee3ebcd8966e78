/*
 * Declares a single callback for a screen being opened.
 */
package com.priravik.priravik.analytics

interface ScreenAnalytics {
    fun onOpen()
}
