/*
 * Builds the login-code presenter from network, auth and analytics dependencies plus a LoginView2.
 * The result is typed as LoginView.
 */
package com.priravik.priravik.di.factory

import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.analytics.LoginCodeEvents
import com.priravik.priravik.feature.login.LoginCodePresenterImpl
import com.priravik.priravik.feature.login.LoginView
import com.priravik.priravik.feature.login.LoginView2
import com.priravik.priravik.feature.receivers.NetworkManager
import com.priravik.priravik.interactor.AuthInteractor

class LoginCodeModule(val view: LoginView2) {

    fun createLoginCodePresenter(
        context: PriravikApplication
        , networkManager: NetworkManager
        , authInteractor: AuthInteractor
        , loginCodeAnalytics: LoginCodeEvents
        , view: LoginView2
    ) : LoginView {
        // Passes the applicationContext of the PriravikApplication argument rather than the
        // application object.
        return LoginCodePresenterImpl(
            context.applicationContext
            , networkManager
            , authInteractor
            , loginCodeAnalytics
            , view
        )
    }
}
