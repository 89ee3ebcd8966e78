/*
 * Keeps the meet-point screen's view and builds a MeetPointPresenterImpl from an
 * AccountInteractor, an AddressInteractor, a GeoInteractor and a view.
 */
package com.priravik.priravik.di.factory

import com.priravik.priravik.feature.main.address.AddressInteractor
import com.priravik.priravik.injection.session.MeetPointPresenter
import com.priravik.priravik.injection.session.MeetPointPresenterImpl
import com.priravik.priravik.injection.session.MeetPointView
import com.priravik.priravik.interactor.AccountInteractor
import com.priravik.priravik.interactor.GeoInteractor

/**
 * view is private, so provideMeetPointView is the only way to read it from outside the class.
 */
class MeetPointModule(private val view: MeetPointView) {

    fun provideMeetPointView(): MeetPointView = view

    /**
     * The presenter uses the view parameter, not the stored one.
     */
    fun provideMeetPointPresenter(
        profileInteractor: AccountInteractor,
        addressInteractor: AddressInteractor,
        cityInteractor: GeoInteractor,
        view: MeetPointView
    ): MeetPointPresenter = MeetPointPresenterImpl(profileInteractor, addressInteractor, cityInteractor, view)
}
