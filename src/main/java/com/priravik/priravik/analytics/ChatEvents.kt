/*
 * Chat analytics callbacks; ChatEventTracker turns each call into one logged event.
 */
package com.priravik.priravik.analytics

interface ChatEvents {
    fun openChats()
    fun chatSent()
}
