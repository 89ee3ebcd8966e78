/*
 * Creates the login presenter from a BundleStorage, an AuthInteractor and a LoginNavigator.
 */
package com.priravik.priravik.di.factory

import com.priravik.priravik.feature.login.LoginNavigator
import com.priravik.priravik.feature.login.LoginPresenter
import com.priravik.priravik.feature.login.LoginPresenterImpl
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.BundleStorage

class LoginModule(val view: LoginNavigator) {

    /**
     * The view parameter, not the constructor-held view, is what goes to LoginPresenterImpl.
     */
    fun createLoginPresenter(
        navigateInteractor: BundleStorage,
        authInteractor: AuthInteractor,
        view: LoginNavigator
    ) : LoginPresenter {
        return LoginPresenterImpl(
            navigateInteractor,
            authInteractor,
            view
        )
    }
}
