/*
 * Combines the callbacks of a chat screen (messages, call status, errors, read marks, closing)
 * with the operations that drive it: init, loading and sending messages, updating the trip and
 * placing calls. Several of them return a coroutine Job, which lets callers cancel or wait for
 * that work.
 */
package com.priravik.priravik.feature.chat

import com.priravik.priravik.base.ContextHolder
import com.priravik.priravik.interactor.TripsStatusListener
import com.priravik.priravik.struct.status.Status
import kotlinx.coroutines.Job

interface ChatView {

    fun showMessage(message: TripsStatusListener)
    fun showIncomingMessage(message: TripsStatusListener)
    fun showCallStatus(orderId: Long, status: String)
    fun getStatus(): Status?
    fun getCoroutineScope(): Job
    fun showError(title: String, text: String)
    fun onChatClosed()
    fun onMessageRead(orderId: Long)

    // The presenter's own names for the same work
    fun <I : ContextHolder> init(view: I, args: Any?): Job
    fun loadChatMessages()
    fun updateTrip(): Job
    fun sendChatMessage(ticketId: Long, text: String)
    fun callTo(typeContact: String, typeMethod: String)
    fun callToDriver(id: Long)
}
