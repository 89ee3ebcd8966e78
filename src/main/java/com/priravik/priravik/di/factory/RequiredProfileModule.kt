/*
 * Wires the required-profile screen: the view passed in at construction is returned unchanged, and
 * the presenter combines the auth and account interactors with a view.
 */
package com.priravik.priravik.di.factory

import com.priravik.priravik.feature.required_profile.RequiredProfilePresenter
import com.priravik.priravik.feature.required_profile.RequiredProfilePresenterImpl
import com.priravik.priravik.feature.required_profile.RequiredProfileView
import com.priravik.priravik.interactor.AccountInteractor
import com.priravik.priravik.interactor.AuthInteractor

class RequiredProfileModule(private val view: RequiredProfileView) {

    fun provideRequiredProfileView(): RequiredProfileView = view

    /**
     * The AccountInteractor goes in second, and RequiredProfilePresenterImpl receives the view
     * argument, not the field.
     */
    fun provideRequiredProfilePresenter(
        authInteractor: AuthInteractor,
        profileInteractor: AccountInteractor,
        view: RequiredProfileView
    ): RequiredProfilePresenter = RequiredProfilePresenterImpl(authInteractor, profileInteractor, view)
}
