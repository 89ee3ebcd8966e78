/*
 * Keeps an AuthView and builds an AuthController as an AuthPresenter. The inputs are an
 * AuthInteractor, a FavoritesView, an OrderInteractor, a BundleStorage, an AddressInteractor and a
 * view.
 */
package com.priravik.priravik.di.factory

import com.priravik.priravik.auth.AuthController
import com.priravik.priravik.auth.AuthPresenter
import com.priravik.priravik.auth.AuthView
import com.priravik.priravik.feature.main.address.AddressInteractor
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.BundleStorage
import com.priravik.priravik.interactor.FavoritesView
import com.priravik.priravik.interactor.OrderInteractor

/**
 * The activity-level module: the activity is the AuthView of its own AuthController.
 */
open class FeedbackModule(val view: AuthView) {

    /**
     * Returns the constructor's view unchanged.
     */
    fun provideAuthView(): AuthView = view

    fun provideAuthController(
        authInteractor: AuthInteractor,
        suggestAddressInteractor: FavoritesView,
        orderInteractor: OrderInteractor,
        navigateInteractor: BundleStorage,
        addressInteractor: AddressInteractor,
        authView: AuthView
    ): AuthController {
        // The view is used twice: its context() is the presenter's first argument and the view
        // itself is the last. In both places the authView parameter is used, not the stored
        // property.
        return AuthPresenter(
            authView.context(),
            authInteractor,
            suggestAddressInteractor,
            orderInteractor,
            navigateInteractor,
            addressInteractor,
            authView
        )
    }
}
