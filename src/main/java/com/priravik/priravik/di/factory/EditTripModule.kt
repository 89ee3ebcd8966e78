/*
 * Assembles the edit-trip presenter from several interactors, a notification center, the shared
 * TagStorage and a view. The module stores the view given at construction so a caller can read it
 * and pass it back in.
 */
package com.priravik.priravik.di.factory

import com.priravik.priravik.debugstorage.TagStorage
import com.priravik.priravik.feature.edittrip.EditTripPresenterImpl
import com.priravik.priravik.feature.edittrip.EditTripPresenterView
import com.priravik.priravik.feature.edittrip.EditTripView
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.GeoInteractor
import com.priravik.priravik.interactor.PaymentInteractor
import com.priravik.priravik.interactor.TariffInteractor
import com.priravik.priravik.interactor.TripsInteractor
import com.priravik.priravik.util2.NotificationCenter

class EditTripModule(editTripActivity: EditTripPresenterView) {

    /**
     * Same object as the constructor argument, exposed for the caller to hand to
     * createEditTripPresenter.
     */
    val view: EditTripPresenterView = editTripActivity

    /**
     * The result is typed as EditTripView, and only the view parameter, not the field, reaches the
     * presenter.
     */
    fun createEditTripPresenter(
        authInteractor: AuthInteractor,
        tripsInteractor: TripsInteractor,
        paymentsInteractor: PaymentInteractor,
        tariffsInteractor: TariffInteractor,
        cityInteractor: GeoInteractor,
        notificationCenter: NotificationCenter,
        memoryCache: TagStorage,
        view: EditTripPresenterView
    ) : EditTripView {
        // Arguments are positional and cityInteractor comes before paymentsInteractor and
        // tariffsInteractor here, unlike the parameter list, so keep this order matched to
        // EditTripPresenterImpl's constructor.
        return EditTripPresenterImpl(
            authInteractor,
            tripsInteractor,
            cityInteractor,
            paymentsInteractor,
            tariffsInteractor,
            notificationCenter,
            memoryCache,
            view
        )
    }

}
