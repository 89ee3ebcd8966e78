/*
 * Declares suspending calls that fetch tickets, send a call request with phone and message, and
 * load ticket types, plus a way to drop cached data.
 */
package com.priravik.priravik.interactor

import com.priravik.priravik.struct.KeyValue
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.priravik.struct.Ticket

interface FeedbackInteractor {

    suspend fun getTickets(id: Long? = null): List<Ticket>?

    suspend fun callTo(id: Long, phone: String, message: String): SuccessMessageResponse?

    suspend fun getTicketTypes(): List<KeyValue>?

    fun clearCache()

}
