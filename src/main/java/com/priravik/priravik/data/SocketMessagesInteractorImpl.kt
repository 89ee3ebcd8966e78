/*
 * Queues incoming socket messages and hands them to registered matchers; a new message or a new
 * listener starts an asynchronous delivery pass, and a message stays queued until some listener
 * matches it, while the first listener added registers this object with the web socket interactor.
 */
package com.priravik.priravik.data

import com.priravik.priravik.interactor.WebSocketInteractor
import java.util.Vector
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SocketMessagesInteractorImpl(private val webSocketInteractor: WebSocketInteractor) :
    MessageListenerRegistry {

    private val listeners = Vector<MessageMatcher>()
    private val messages = Vector<Any?>()

    override fun removeListener(listener: MessageMatcher) {
        synchronized(listeners) {
            listeners.remove(listener)
        }
    }

    override fun addListener(listener: MessageMatcher) {
        synchronized(listeners) {
            if (listeners.isEmpty()) {
                webSocketInteractor.setSocketMessagesInteractor(this)
            }
            if (!listeners.contains(listener)) {
                listeners.add(listener)
            }
            // Running delivery again lets a new listener pick up messages that were queued before
            // it joined.
            notifyListeners()
        }
    }

    override fun notifyListeners(message: Any?) {
        synchronized(messages) {
            messages.add(message)
            notifyListeners()
        }
    }

    // Hands every queued message to the listeners; a message is dropped once any listener accepts it.
    private fun notifyListeners() {
        // Delivery runs on a background coroutine, so callers return before any matching happens;
        // the messages lock is always taken before the listeners lock.
        GlobalScope.launch(Dispatchers.Default) {
            synchronized(messages) {
                var delivered: Boolean
                val iterator = messages.iterator()
                while (iterator.hasNext()) {
                    val msg = iterator.next()
                    synchronized(listeners) {
                        delivered = false
                        listeners.forEach {
                            if (it.matches2(msg)) {
                                // The flag limits iterator.remove() to one call per message, since
                                // a second call would throw; later listeners are still asked to
                                // match it.
                                if (!delivered) {
                                    iterator.remove()
                                    delivered = true
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
