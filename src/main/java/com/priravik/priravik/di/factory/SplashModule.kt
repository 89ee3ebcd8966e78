/*
 * Creates the splash presenter from authentication, analytics, navigation storage, a picture
 * cache, the location center, a first-location receiver, the remote config manager and the view.
 */
package com.priravik.priravik.di.factory

import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.account.PictureCache
import com.priravik.priravik.feature.splash.SplashPresenter
import com.priravik.priravik.feature.splash.SplashPresenterImpl
import com.priravik.priravik.feature.splash.SplashView
import com.priravik.priravik.interactor.AnalyticsInteractor
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.BundleStorage
import com.priravik.priravik.location.FirstLocationReceiver
import com.priravik.priravik.location.LocationCenter
import ru.priravik.tools.remoteconfig.RemoteConfigManager

class SplashModule(val view: SplashView) {

    /**
     * Unlike most sibling modules, which pass applicationContext, this one forwards the
     * PriravikApplication itself.
     */
    fun createSplashPresenter(
        context: PriravikApplication
        , authInteractor: AuthInteractor
        , analyticsInteractor: AnalyticsInteractor
        , navigateInteractor: BundleStorage
        , pictureCache: PictureCache
        , locationCenter: LocationCenter
        , firstLocationReceiver: FirstLocationReceiver
        , remoteConfigManager: RemoteConfigManager
        , view: SplashView
    ) : SplashPresenter {
        // All nine arguments are positional and in parameter order, so they must track
        // SplashPresenterImpl's constructor.
        return SplashPresenterImpl(
            context
            , authInteractor
            , analyticsInteractor
            , navigateInteractor
            , pictureCache
            , locationCenter
            , firstLocationReceiver
            , remoteConfigManager
            , view
        )
    }
}
