package com.priravik.priravik.interactor

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class NotifyCoroutine(
    private val interactor: TripsInteractorImpl,
    private val tripId: Long,
    private val message: String
) {
    operator fun invoke() {
        with(interactor) {
            // Locking pendingTypes makes the check and insert atomic, so each message is sent once
            // per trip.
            synchronized(pendingTypes) {
                val txts = pendingTypes[tripId]
                if (txts != null) {
                    if (txts.contains(message)) {
                        return
                    }
                    txts.add(message)
                }
                else {
                    pendingTypes[tripId] = mutableListOf(message)
                }
                // Runs asynchronously after the lock is released, and any failure while sending is
                // dropped silently.
                GlobalScope.launch (SilentExceptionHandler()) {
                    serverApi.updateTicketStatus(tripId, message)
                }
            }
        }
    }
}
