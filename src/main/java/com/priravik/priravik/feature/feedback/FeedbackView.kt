/*
 * Callbacks through which FeedbackPresenterImpl shows its lookup results, with nullable arguments
 * carrying the cases where a ticket or ticket type has no match.
 */
package com.priravik.priravik.feature.feedback

import com.priravik.priravik.base.ContextHolder
import com.priravik.priravik.struct.KeyValue
import com.priravik.priravik.struct.Ticket
import com.priravik.priravik.struct.status.CallContactResponse

interface FeedbackView: ContextHolder {

    fun showTicket(item: Ticket?)

    fun showTicketType(type: KeyValue?, trip: Long?)

    fun showTickets(feedbackList: List<Ticket>)

    fun showCallContacts(callContactList: List<CallContactResponse?>?, trip: Long?)

    fun showCallMessage(message: String?)

}
