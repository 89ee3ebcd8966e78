/*
 * Maps the two chat callbacks, chats opened and chat sent, each to one fixed event name logged
 * through the injected EventLogger.
 */
package com.priravik.priravik.analytics

import com.priravik.priravik.analytics2.EventLogger

class ChatEventTracker(private val analytics: EventLogger) : ChatEvents {

    override fun openChats() {
        analytics.logEvent("pChatsOpen")
    }

    override fun chatSent() {
        analytics.logEvent("sChatSent")
    }
}
