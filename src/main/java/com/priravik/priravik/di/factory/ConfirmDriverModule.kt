/*
 * Wires the confirm-driver screen, where the activity serves both as the ConfirmDriverView and as
 * the source of the application context for a ConfirmDriverPresenter2.
 */
package com.priravik.priravik.di.factory

import com.priravik.priravik.debugstorage.TagStorage
import com.priravik.priravik.feature.confirm_driver.ConfirmDriverActivity
import com.priravik.priravik.feature.confirm_driver.ConfirmDriverPresenter
import com.priravik.priravik.feature.confirm_driver.ConfirmDriverPresenter2
import com.priravik.priravik.feature.confirm_driver.ConfirmDriverView
import com.priravik.priravik.interactor.TripsInteractor

class ConfirmDriverModule(val activity: ConfirmDriverActivity) {

    fun createConfirmDriverPresenter(
        memoryCache: TagStorage,
        interactor: TripsInteractor,
        driverView: ConfirmDriverView
    ) : ConfirmDriverPresenter {
        // Only the application context is passed as the context argument; the view argument still
        // carries whatever object the caller supplies.
        return ConfirmDriverPresenter2(
            activity.applicationContext
            , memoryCache
            , interactor
            , driverView
        )
    }

    /**
     * Returns the activity itself, which compiles only because ConfirmDriverActivity implements
     * ConfirmDriverView.
     */
    fun getView() : ConfirmDriverView {
        return activity
    }

}
