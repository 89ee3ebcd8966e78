/*
 * Keeps the ticket activity it was built with, returns it as a TicketActionsView, and constructs
 * the ticket presenter from the API, storage and interactor dependencies passed in, exposed as
 * TicketView.
 */
package com.priravik.priravik.di.module

import com.priravik.priravik.api.ApiService
import com.priravik.priravik.debugstorage.TagStorage
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.CallContactsInteractor
import com.priravik.priravik.interactor.SettingsInteractor
import com.priravik.priravik.interactor.TripsInteractor
import com.priravik.priravik.feature.ticket.TicketActionsView
import com.priravik.priravik.feature.ticket.TicketActivity
import com.priravik.priravik.feature.ticket.TicketPresenterImpl
import com.priravik.priravik.feature.ticket.TicketView

class TicketModule(private val ticketView: TicketActivity) {

    /**
     * The ticketView parameter shadows the stored property, so the presenter is wired to whichever
     * view the caller passes, not automatically to the stored activity.
     */
    fun createPresenter(api: ApiService, memoryCache: TagStorage, authInteractor: AuthInteractor, tripsInteractor: TripsInteractor, settingsInteractor: SettingsInteractor, callContactsInteractor: CallContactsInteractor, ticketView : TicketActionsView) : TicketView {
        return TicketPresenterImpl(api, memoryCache, authInteractor, tripsInteractor, settingsInteractor, callContactsInteractor , ticketView)
    }

    fun getTicketView() : TicketActionsView {
        return ticketView
    }

}
