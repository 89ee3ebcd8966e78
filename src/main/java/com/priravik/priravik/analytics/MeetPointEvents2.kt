/*
 * Declares the meet-point screen hooks that MeetPointEventsImpl implements.
 */
package com.priravik.priravik.analytics

interface MeetPointEvents2 {
    fun trackMeetPointText(text: String)
    fun trackMeetPointReady(screen: String)
    fun trackMeetPointOpened(screen: String, method: String)
    fun trackMeetPointSuggested(screen: String)
}
