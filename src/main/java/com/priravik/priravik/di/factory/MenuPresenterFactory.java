/*
 * Builds the MenuPresenter from a MenuModule and seven providers of interactors, storage, the
 * debug wrapper and the menu view. The constructor stores the providers without calling them.
 * get() resolves each one in declaration order and passes the values to the static
 * createMenuPresenter, which calls the module and throws NullPointerException on a null result. No
 * presenter is kept, so every get() resolves all seven dependencies again and asks the module for
 * another presenter.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.debugstorage.TagStorage;
import com.priravik.priravik.di.module.MenuModule;
import com.priravik.priravik.feature.debug.DebugManagerWrapper;
import com.priravik.priravik.feature.main.menu.MenuPresenter;
import com.priravik.priravik.feature.main.menu.MenuView;
import com.priravik.priravik.interactor.AuthInteractor;
import com.priravik.priravik.interactor.GeoInteractor;
import com.priravik.priravik.interactor.PushMessageInteractor;
import com.priravik.priravik.interactor.TripTracker;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides MenuPresenter via MenuModule.createMenuPresenter.
 */
public final class MenuPresenterFactory implements Provider<MenuPresenter> {
    private final MenuModule module;
    private final Provider<AuthInteractor> authInteractorProvider;
    private final Provider<GeoInteractor> geoInteractorProvider;
    private final Provider<TripTracker> tripTrackerProvider;
    private final Provider<PushMessageInteractor> pushMessageInteractorProvider;
    private final Provider<TagStorage> tagStorageProvider;
    private final Provider<DebugManagerWrapper> debugManagerWrapperProvider;
    /**
     * The view provider comes last, matching where createMenuPresenter expects the MenuView.
     */
    private final Provider<MenuView> menuViewProvider;

    /**
     * Each parameter has a distinct Provider type argument, so passing two in the wrong order
     * fails to compile.
     */
    public MenuPresenterFactory(MenuModule module, Provider<AuthInteractor> authInteractorProvider, Provider<GeoInteractor> geoInteractorProvider, Provider<TripTracker> tripTrackerProvider, Provider<PushMessageInteractor> pushMessageInteractorProvider, Provider<TagStorage> tagStorageProvider, Provider<DebugManagerWrapper> debugManagerWrapperProvider, Provider<MenuView> menuViewProvider) {
        this.module = module;
        this.authInteractorProvider = authInteractorProvider;
        this.geoInteractorProvider = geoInteractorProvider;
        this.tripTrackerProvider = tripTrackerProvider;
        this.pushMessageInteractorProvider = pushMessageInteractorProvider;
        this.tagStorageProvider = tagStorageProvider;
        this.debugManagerWrapperProvider = debugManagerWrapperProvider;
        this.menuViewProvider = menuViewProvider;
    }

    /**
     * Static shortcut for the constructor with identical parameters.
     */
    public static MenuPresenterFactory create(MenuModule module, Provider<AuthInteractor> authInteractorProvider, Provider<GeoInteractor> geoInteractorProvider, Provider<TripTracker> tripTrackerProvider, Provider<PushMessageInteractor> pushMessageInteractorProvider, Provider<TagStorage> tagStorageProvider, Provider<DebugManagerWrapper> debugManagerWrapperProvider, Provider<MenuView> menuViewProvider) {
        return new MenuPresenterFactory(module, authInteractorProvider, geoInteractorProvider, tripTrackerProvider, pushMessageInteractorProvider, tagStorageProvider, debugManagerWrapperProvider, menuViewProvider);
    }

    public static MenuPresenter createMenuPresenter(MenuModule instance, AuthInteractor authInteractor, GeoInteractor geoInteractor, TripTracker tripTracker, PushMessageInteractor pushMessageInteractor, TagStorage tagStorage, DebugManagerWrapper debugManagerWrapper, MenuView menuView) {
        // Arguments reach the module in this order: auth, geo, trip tracker, push messages, tag
        // storage, debug wrapper, then view.
        return Preconditions.checkNotNullFromProvides(instance.createMenuPresenter(authInteractor, geoInteractor, tripTracker, pushMessageInteractor, tagStorage, debugManagerWrapper, menuView));
    }

    @Override
    public MenuPresenter get() {
        // Arguments are evaluated left to right, so the auth interactor is fetched first and the
        // view last. An exception from any provider stops the call before the module runs.
        return createMenuPresenter(module, authInteractorProvider.get(), geoInteractorProvider.get(), tripTrackerProvider.get(), pushMessageInteractorProvider.get(), tagStorageProvider.get(), debugManagerWrapperProvider.get(), menuViewProvider.get());
    }
}
