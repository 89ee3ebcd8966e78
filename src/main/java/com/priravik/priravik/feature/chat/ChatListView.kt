/*
 * Declares the display callbacks of a chat list screen: loading and refresh indicators, messages,
 * the empty and retry states, contacts, send results and toasts. Because it extends ContextHolder,
 * implementers must also provide what that interface declares.
 */
package com.priravik.priravik.feature.chat

import com.priravik.priravik.base.ContextHolder
import com.priravik.priravik.struct.Message
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.priravik.struct.status.CallContactResponse

interface ChatListView: ContextHolder {
    fun showEmptyState()
    fun showSendSuccess(response: SuccessMessageResponse?)
    fun showMessages(messages: List<Message>)
    fun showLoading()
    fun hideLoading()
    /**
     * The contacts here, like the send response above, may be null.
     */
    fun showContacts(contacts: List<CallContactResponse>?)
    fun showRetry()
    fun scrollToBottom()
    fun showToast(message: String?)
    fun setRefreshing(isRefreshing: Boolean)
}
