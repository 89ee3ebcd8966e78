/*
 * Declares a registry that adds, removes and notifies MessageMatcher listeners with a message.
 */
package com.priravik.priravik.data

/**
 * Общий реестр подписчиков
 */
interface MessageListenerRegistry {
    fun addListener(listener: MessageMatcher)
    fun removeListener(listener: MessageMatcher)
    fun notifyListeners(message: Any?)
}
