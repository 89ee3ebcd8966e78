package com.priravik.priravik.injection.misc

import com.priravik.priravik.struct.KeyValue

/**
 * Where the ticket-type sheet (TripListeners) gets its types when one is given to it in place of
 * its listener's.
 */
interface ConfirmDriverView {
    suspend fun loadTicketTypes(): List<KeyValue>?
}
