/*
 * Runs the interactor's observer once, directly, instead of scheduling it.
 */
package com.priravik.priravik.interactor

class StartUpdatesAction(private val interactor: TripsInteractorImpl) {

    operator fun invoke() = with(interactor) {
        // force direct call
        observer.run()
    }
}
