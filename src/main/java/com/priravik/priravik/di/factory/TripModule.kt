/*
 * Builds the trip's call-methods presenter as a CallMethodsPresenterImpl over a
 * CallContactsInteractor and the view.
 */
package com.priravik.priravik.di.factory

import com.priravik.priravik.feature.trip.call.CallMethodsPresenter
import com.priravik.priravik.feature.trip.call.CallMethodsPresenterImpl
import com.priravik.priravik.feature.trip.call.CallMethodsView
import com.priravik.priravik.interactor.CallContactsInteractor

/**
 * The module of the trip's call-methods sheet.
 */
class TripModule(val view: CallMethodsView) {

    /**
     * The view parameter shadows the view property, so the presenter gets the argument.
     */
    fun provideCallMethodsPresenter(callContactsInteractor: CallContactsInteractor, view: CallMethodsView): CallMethodsPresenter =
        CallMethodsPresenterImpl(callContactsInteractor, view)
}
