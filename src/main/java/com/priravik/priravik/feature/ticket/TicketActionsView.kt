/*
 * Callbacks that drive a ticket screen: the refresh indicator, the message list, errors, ticket
 * status and status changes, the result of sending a ticket, call contacts, hiding progress and
 * clearing input, with context supplied through ContextHolder.
 */
package com.priravik.priravik.feature.ticket

import com.priravik.priravik.base.ContextHolder
import com.priravik.priravik.struct.SendTicketResponse
import com.priravik.priravik.struct.TicketMessage
import com.priravik.priravik.struct.status.CallContactResponse
import com.priravik.priravik.struct.status.Status

interface TicketActionsView : ContextHolder {

    fun setRefreshing(refreshing: Boolean)
    fun showMessages(messages: List<TicketMessage>)
    fun showError(error: String?)
    fun showStatus(status: Status)
    fun onTicketSent(response: SendTicketResponse)
    fun hideProgress()

    fun showStatusChange(status: Status?)
    fun showContacts(response: List<CallContactResponse>?)
    fun clearInput()
}
