/*
 * Wires the bind-trip screen: returns the TripsView given at construction and builds
 * BindTripPresenterImpl from a tag storage, a trips interactor and a view.
 */
package com.priravik.priravik.di.factory

import com.priravik.priravik.debugstorage.TagStorage
import com.priravik.priravik.feature.feedback.bindtrip.BindTripPresenter
import com.priravik.priravik.feature.feedback.bindtrip.BindTripPresenterImpl
import com.priravik.priravik.feature.feedback.bindtrip.TripsView
import com.priravik.priravik.interactor.TripsInteractor

/**
 * The module of the bind-trip screen.
 */
class SubscriptionListener(private val view: TripsView) {

    fun provideTripsView(): TripsView = view

    /**
     * The presenter gets the view argument, not the stored field.
     */
    fun provideBindTripPresenter(memoryCache: TagStorage, tripsInteractor: TripsInteractor, view: TripsView): BindTripPresenter =
        BindTripPresenterImpl(memoryCache, tripsInteractor, view)
}
