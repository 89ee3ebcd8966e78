package com.priravik.priravik.feature.ticket

import android.content.Context
import com.priravik.priravik.struct.Ticket
import com.priravik.priravik.struct.TicketMessage
import com.priravik.priravik.struct.status.Status

/**
 * State and actions of one ticket screen. Its getMessageText returns a non-null String, unlike the
 * adapter's MessageTextProvider.
 */
interface TicketView {
    val messages: List<TicketMessage>
    val ticket: Ticket

    fun setProgressVisible(isVisible: Boolean)
    fun setLoadingVisible(isVisible: Boolean)
    val isSendEnabled: Boolean
    val isInputEnabled: Boolean
    val isEditable: Boolean
    val isRefreshing: Boolean
    fun setTitle(title: String)

    val unreadCount: Int
    val isAttachmentVisible: Boolean
    fun setTicketId(mTicketId: Long)
    val isPaid: Boolean

    fun showEmptyState()

    val status: Status
    fun getMessageText(message: TicketMessage) : String

    fun openChat(context: Context)

    fun showDialog(title: String, message: String)

    fun hideKeyboard()
}
