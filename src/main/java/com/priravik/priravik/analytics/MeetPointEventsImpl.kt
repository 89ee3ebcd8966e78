/*
 * Logs meet-point screen events on an EventLogger and remembers the last text seen. That text lets
 * the logger detect the first character typed into an empty field. Ready and suggested share one
 * event name and differ only in the type parameter.
 */
package com.priravik.priravik.analytics

import com.priravik.priravik.analytics2.EventLogger

class MeetPointEventsImpl(private val analytics: EventLogger) : MeetPointEvents2 {
    /**
     * Holds the text from the previous trackMeetPointText call, starting empty.
     */
    private var meetPointText = ""

    override fun trackMeetPointText(text: String) {
        // Example: "" to "a" logs cPointMain, "a" to "ab" does not, and clearing to "" then typing
        // "b" logs it again. Pasting two or more characters into an empty field logs nothing.
        if (meetPointText.isEmpty() && text.length == 1) {
            analytics.logEventWithParam(
                "cPointMain",
                "screen",
                "MeetPointScreen"
            )
        }
        meetPointText = text
    }

    override fun trackMeetPointReady(screen: String) {
        analytics.logEventWithParams(
            "sReadyMeetPoint", mapOf(
                "type" to "ok",
                "screen" to screen
            )
        )
    }

    override fun trackMeetPointOpened(screen: String, method: String) {
        analytics.logEventWithParams(
            "pMeetPointScreenOpen",
            mapOf("screen" to screen, "method" to method)
        )
    }

    override fun trackMeetPointSuggested(screen: String) {
        analytics.logEventWithParams(
            "sReadyMeetPoint", mapOf(
                "type" to "suggested",
                "screen" to screen
            )
        )
    }

}
