/*
 * Fetches trips on the IO dispatcher and, while the interactor's polling flag is set, runs itself
 * again 10 seconds later through refreshJob; if the fetch throws, UpdatesExceptionHandler does the
 * rescheduling instead.
 */
package com.priravik.priravik.interactor

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TripsUpdatesRunnable(val interactor: TripsInteractorImpl): Runnable {

    override fun run() {
        with(interactor) {
            GlobalScope.launch (Dispatchers.IO + UpdatesExceptionHandler(this@TripsUpdatesRunnable)) {
                getTrips(true)

                // Schedule the next update while polling is active
                if (interactor.polling) {
                    // Drop any earlier pending refresh so timers don't stack.
                    refreshJob?.cancel()
                    refreshJob = launch(Dispatchers.IO) {
                        delay(10_000)
                        run()
                    }
                }
            }
        }
    }
}
