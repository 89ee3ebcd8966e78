package com.priravik.priravik.feature.chat

import com.priravik.priravik.interactor.TripsStatusListener
import com.priravik.priravik.struct.status.Status
import kotlinx.coroutines.Job

interface ChatView {

    fun showMessage(message: TripsStatusListener)
    fun showIncomingMessage(message: TripsStatusListener)
    /**
     * Call status arrives as plain text for one order, not as a Status value.
     */
    fun showCallStatus(orderId: Long, status: String)
    fun getStatus(): Status
    fun getCoroutineScope(): Job
    fun showError(title: String, text: String)
    fun onChatClosed()
    fun onMessageRead(orderId: Long)
}
