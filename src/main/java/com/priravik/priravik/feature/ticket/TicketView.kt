/*
 * Lists what a ticket screen exposes: the ticket and its mutable message list, queries for new,
 * paid, expired, completed and cancellable state, loading messages, bound trips and call contacts,
 * and sending messages, opening chat and placing calls.
 */
package com.priravik.priravik.feature.ticket

import android.content.Context
import com.priravik.priravik.struct.Ticket
import com.priravik.priravik.struct.TicketMessage
import com.priravik.priravik.struct.status.Status

interface TicketView {
    fun getMessages(): MutableList<TicketMessage>
    fun getTicket(): Ticket?

    fun setNewTicket(newTicket: Boolean)
    fun setLoadingVisible(isVisible: Boolean)
    fun canCancel(): Boolean
    fun isNewTicket(): Boolean
    fun isPaid(): Boolean
    fun isExpired(): Boolean
    fun sendMessage(message: String)

    fun getCityId(): Int
    fun isCompleted(): Boolean
    fun loadBoundTrip(rideId: Long)
    fun hasTripsToShow(): Boolean

    fun loadTicketMessages()

    fun getStatus(): Status?
    fun getMessageText(message: TicketMessage) : String

    fun openChat(context: Context)

    fun callTo(typeContact: String, typeMethod: String)

    fun loadCallContacts()
}
