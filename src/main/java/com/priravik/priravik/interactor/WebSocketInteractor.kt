/*
 * Declares the bridge between a web socket connection and the app. It tracks connection state for
 * progress views, forwards outgoing contracts and incoming objects, and passes push dialogs on.
 */
package com.priravik.priravik.interactor

import com.priravik.priravik.api.WebSocketService
import com.priravik.priravik.data.MessageListenerRegistry
import com.priravik.priravik.struct.MessageFactory
import com.priravik.priravik.struct.PushMessage
import com.priravik.priravik.struct.status.OrderCounters

interface WebSocketInteractor {

    fun addListener(listener: ProgressView)
    fun setSocketMessagesInteractor(socketMessagesInteractor: MessageListenerRegistry)
    fun getStatus(): OrderCounters?

    fun sendContract(contract: MessageFactory)
    fun sendMessage(obj: Any?)
    fun receiveUniversalDialog(pushMessage: PushMessage)
    fun connect(api: WebSocketService?, connected: Boolean)
    fun isConnected(): Boolean
}
