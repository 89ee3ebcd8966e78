/*
 * Analytics hooks for the meet-point screen: opening it and clearing the point.
 */
package com.priravik.priravik.analytics

interface MeetPointEvents {
    fun trackScreenOpened()
    fun trackClear()
}
