/*
 * Implements the feedback calls by passing each one to the API service on the IO dispatcher.
 * Ticket types are held in memory after a load that returns data, until clearCache empties them.
 */
package com.priravik.priravik.interactor

import com.priravik.priravik.api.ApiService
import com.priravik.priravik.struct.KeyValue
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.priravik.struct.Ticket
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FeedbackInteractorImpl(private val serverApi: ApiService) : FeedbackInteractor {
    private var ticketTypes: MutableList<KeyValue> = mutableListOf()

    override suspend fun getTickets(id: Long?) = withContext(Dispatchers.IO) {
        return@withContext serverApi.getTickets(
            when (id == -1L) {
                true -> null
                false -> id
            }
        )
    }

    override suspend fun callTo(id: Long, phone: String, message: String) =
        withContext(Dispatchers.IO) {
            return@withContext serverApi.updateOrder(id, phone, message)
        }

    override suspend fun getTicketTypes(): List<KeyValue> =
        withContext(Dispatchers.IO) {
            when {
                // On a cache hit it returns the cached mutable list itself, not a copy.
                ticketTypes.isNotEmpty() -> ticketTypes
                else -> {
                    // A null API result leaves the cache empty, so the next call asks the server
                    // again.
                    serverApi.getKeyValues()?.let(ticketTypes::addAll)
                    ticketTypes
                }
            }
        }

    override fun clearCache() {
        ticketTypes.clear()
    }
}
