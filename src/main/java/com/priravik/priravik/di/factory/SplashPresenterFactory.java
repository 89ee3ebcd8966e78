/*
 * Creates the SplashPresenter by gathering nine dependencies and handing them to
 * SplashModule.createSplashPresenter: the application object, the auth and analytics interactors,
 * bundle storage, a picture cache, the location center, a first-location receiver, the remote
 * config manager and the splash view. Every dependency sits behind a provider that is read only
 * inside get, so building the factory triggers none of them. The view provider is separate from
 * the module even though SplashViewFactory reads a view from a SplashModule, so which view arrives
 * depends on how that provider is wired.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.PriravikApplication;
import com.priravik.priravik.account.PictureCache;
import com.priravik.priravik.feature.splash.SplashPresenter;
import com.priravik.priravik.feature.splash.SplashView;
import com.priravik.priravik.interactor.AnalyticsInteractor;
import com.priravik.priravik.interactor.AuthInteractor;
import com.priravik.priravik.interactor.BundleStorage;
import com.priravik.priravik.location.FirstLocationReceiver;
import com.priravik.priravik.location.LocationCenter;
import ru.priravik.tools.remoteconfig.RemoteConfigManager;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides SplashPresenter via SplashModule.createSplashPresenter.
 */
public final class SplashPresenterFactory implements Provider<SplashPresenter> {
    private final SplashModule module;
    /**
     * The application instance is injected like any other dependency rather than taken from the
     * module.
     */
    private final Provider<PriravikApplication> priravikApplicationProvider;
    private final Provider<AuthInteractor> authInteractorProvider;
    private final Provider<AnalyticsInteractor> analyticsInteractorProvider;
    private final Provider<BundleStorage> bundleStorageProvider;
    private final Provider<PictureCache> pictureCacheProvider;
    private final Provider<LocationCenter> locationCenterProvider;
    private final Provider<FirstLocationReceiver> firstLocationReceiverProvider;
    /**
     * The same RemoteConfigManager type that RemoteConfigManagerFactory supplies from
     * AppContextModule.
     */
    private final Provider<RemoteConfigManager> remoteConfigManagerProvider;
    /**
     * Resolved last in get, after every service the presenter uses.
     */
    private final Provider<SplashView> splashViewProvider;

    /**
     * Assigns fields only. No provider is called, so no dependency is created while the graph is
     * being built.
     */
    public SplashPresenterFactory(SplashModule module, Provider<PriravikApplication> priravikApplicationProvider, Provider<AuthInteractor> authInteractorProvider, Provider<AnalyticsInteractor> analyticsInteractorProvider, Provider<BundleStorage> bundleStorageProvider, Provider<PictureCache> pictureCacheProvider, Provider<LocationCenter> locationCenterProvider, Provider<FirstLocationReceiver> firstLocationReceiverProvider, Provider<RemoteConfigManager> remoteConfigManagerProvider, Provider<SplashView> splashViewProvider) {
        this.module = module;
        this.priravikApplicationProvider = priravikApplicationProvider;
        this.authInteractorProvider = authInteractorProvider;
        this.analyticsInteractorProvider = analyticsInteractorProvider;
        this.bundleStorageProvider = bundleStorageProvider;
        this.pictureCacheProvider = pictureCacheProvider;
        this.locationCenterProvider = locationCenterProvider;
        this.firstLocationReceiverProvider = firstLocationReceiverProvider;
        this.remoteConfigManagerProvider = remoteConfigManagerProvider;
        this.splashViewProvider = splashViewProvider;
    }

    public static SplashPresenterFactory create(SplashModule module, Provider<PriravikApplication> priravikApplicationProvider, Provider<AuthInteractor> authInteractorProvider, Provider<AnalyticsInteractor> analyticsInteractorProvider, Provider<BundleStorage> bundleStorageProvider, Provider<PictureCache> pictureCacheProvider, Provider<LocationCenter> locationCenterProvider, Provider<FirstLocationReceiver> firstLocationReceiverProvider, Provider<RemoteConfigManager> remoteConfigManagerProvider, Provider<SplashView> splashViewProvider) {
        return new SplashPresenterFactory(module, priravikApplicationProvider, authInteractorProvider, analyticsInteractorProvider, bundleStorageProvider, pictureCacheProvider, locationCenterProvider, firstLocationReceiverProvider, remoteConfigManagerProvider, splashViewProvider);
    }

    /**
     * Parameters follow SplashModule.createSplashPresenter in order, with the module first. A null
     * presenter raises NullPointerException before it reaches the splash screen.
     */
    public static SplashPresenter createSplashPresenter(SplashModule instance, PriravikApplication priravikApplication, AuthInteractor authInteractor, AnalyticsInteractor analyticsInteractor, BundleStorage bundleStorage, PictureCache pictureCache, LocationCenter locationCenter, FirstLocationReceiver firstLocationReceiver, RemoteConfigManager remoteConfigManager, SplashView splashView) {
        return Preconditions.checkNotNullFromProvides(instance.createSplashPresenter(priravikApplication, authInteractor, analyticsInteractor, bundleStorage, pictureCache, locationCenter, firstLocationReceiver, remoteConfigManager, splashView));
    }

    @Override
    public SplashPresenter get() {
        // Nine provider calls happen per get, in field order from the application to the view, and
        // each one runs again on the next get.
        return createSplashPresenter(module, priravikApplicationProvider.get(), authInteractorProvider.get(), analyticsInteractorProvider.get(), bundleStorageProvider.get(), pictureCacheProvider.get(), locationCenterProvider.get(), firstLocationReceiverProvider.get(), remoteConfigManagerProvider.get(), splashViewProvider.get());
    }
}
