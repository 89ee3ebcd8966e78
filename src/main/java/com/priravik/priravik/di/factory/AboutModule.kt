/*
 * Builds an AboutPresenter by wrapping the given AuthInteractor in a new AboutPresenterImpl on
 * each call.
 */
package com.priravik.priravik.di.factory

import com.priravik.priravik.feature.about.AboutPresenter
import com.priravik.priravik.feature.about.AboutPresenterImpl
import com.priravik.priravik.interactor.AuthInteractor

class AboutModule {

    fun createAboutPresenter(authInteractor: AuthInteractor): AboutPresenter = AboutPresenterImpl(authInteractor)
}
