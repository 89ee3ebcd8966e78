/*
 * Declares two go-out analytics calls, one meant to fire once and one repeatable.
 */
package com.priravik.priravik.analytics

interface GoOutTracker {
    fun trackGoOutOnce()
    fun trackGoOut()
}
