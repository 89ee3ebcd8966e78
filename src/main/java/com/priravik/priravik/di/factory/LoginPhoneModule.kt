/*
 * Builds the phone-login presenter, which receives the application context, shared TagStorage,
 * network and auth helpers, city and settings interactors, analytics, the view and the debug
 * wrapper. The result is exposed as SmartLockView rather than as the concrete
 * LoginPhonePresenterImpl.
 */
package com.priravik.priravik.di.factory

import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.analytics.PhoneLoginEvents
import com.priravik.priravik.debugstorage.TagStorage
import com.priravik.priravik.feature.debug.DebugManagerWrapper
import com.priravik.priravik.feature.login.LoginPhonePresenterImpl
import com.priravik.priravik.feature.login.PhoneLoginView
import com.priravik.priravik.feature.login.SmartLockView
import com.priravik.priravik.feature.receivers.NetworkManager
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.GeoInteractor
import com.priravik.priravik.interactor.SettingsInteractor

class LoginPhoneModule(val view: PhoneLoginView)  {

    /**
     * Nine inputs are forwarded unchanged, except that context is reduced to its
     * applicationContext.
     */
    fun createLoginPhonePresenter(
        context: PriravikApplication
        , memoryCache: TagStorage
        , networkManager: NetworkManager
        , authInteractor: AuthInteractor
        , cityInteractor: GeoInteractor
        , settingsInteractor: SettingsInteractor
        , loginPhoneAnalytics: PhoneLoginEvents
        , view: PhoneLoginView
        , debugManagerWrapper: DebugManagerWrapper
    ) : SmartLockView {
        // Arguments are positional and follow the parameter order exactly, so any change to
        // LoginPhonePresenterImpl's constructor order must be mirrored here.
        return LoginPhonePresenterImpl(
            context.applicationContext
            , memoryCache
            , networkManager
            , authInteractor
            , cityInteractor
            , settingsInteractor
            , loginPhoneAnalytics
            , view
            , debugManagerWrapper
        )
    }
}
