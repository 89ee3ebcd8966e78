/*
 * Assembles ProfilePresenter from six injected inputs, namely interactors for auth, orders and
 * favourites, a trip tracker and two views, by handing them to
 * ProfileModule.createProfilePresenter. Construction only stores the module and the providers.
 * get() resolves all six each time it runs, then delegates to the static method, which can also be
 * called on its own and refuses a null presenter.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.feature.profile.ProfilePresenter;
import com.priravik.priravik.feature.profile.ProfileView;
import com.priravik.priravik.interactor.AuthInteractor;
import com.priravik.priravik.interactor.FavoritesInteractor;
import com.priravik.priravik.interactor.FavoritesView;
import com.priravik.priravik.interactor.OrderInteractor;
import com.priravik.priravik.interactor.TripTracker;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides ProfilePresenter via ProfileModule.createProfilePresenter.
 */
public final class ProfileActivityPresenterFactory implements Provider<ProfilePresenter> {
    /**
     * A single module instance serves every get().
     */
    private final ProfileModule module;
    private final Provider<AuthInteractor> authInteractorProvider;
    /**
     * FavoritesView is a second view dependency alongside ProfileView, and each is resolved per
     * get() from its own provider.
     */
    private final Provider<FavoritesView> favoritesViewProvider;
    private final Provider<OrderInteractor> orderInteractorProvider;
    private final Provider<TripTracker> tripTrackerProvider;
    private final Provider<FavoritesInteractor> favoritesInteractorProvider;
    private final Provider<ProfileView> profileViewProvider;

    public ProfileActivityPresenterFactory(ProfileModule module, Provider<AuthInteractor> authInteractorProvider, Provider<FavoritesView> favoritesViewProvider, Provider<OrderInteractor> orderInteractorProvider, Provider<TripTracker> tripTrackerProvider, Provider<FavoritesInteractor> favoritesInteractorProvider, Provider<ProfileView> profileViewProvider) {
        this.module = module;
        this.authInteractorProvider = authInteractorProvider;
        this.favoritesViewProvider = favoritesViewProvider;
        this.orderInteractorProvider = orderInteractorProvider;
        this.tripTrackerProvider = tripTrackerProvider;
        this.favoritesInteractorProvider = favoritesInteractorProvider;
        this.profileViewProvider = profileViewProvider;
    }

    public static ProfileActivityPresenterFactory create(ProfileModule module, Provider<AuthInteractor> authInteractorProvider, Provider<FavoritesView> favoritesViewProvider, Provider<OrderInteractor> orderInteractorProvider, Provider<TripTracker> tripTrackerProvider, Provider<FavoritesInteractor> favoritesInteractorProvider, Provider<ProfileView> profileViewProvider) {
        return new ProfileActivityPresenterFactory(module, authInteractorProvider, favoritesViewProvider, orderInteractorProvider, tripTrackerProvider, favoritesInteractorProvider, profileViewProvider);
    }

    /**
     * Forwards the six values unchanged and in the same order; a null result from the module
     * becomes a NullPointerException.
     */
    public static ProfilePresenter createProfilePresenter(ProfileModule instance, AuthInteractor authInteractor, FavoritesView favoritesView, OrderInteractor orderInteractor, TripTracker tripTracker, FavoritesInteractor favoritesInteractor, ProfileView profileView) {
        return Preconditions.checkNotNullFromProvides(instance.createProfilePresenter(authInteractor, favoritesView, orderInteractor, tripTracker, favoritesInteractor, profileView));
    }

    @Override
    public ProfilePresenter get() {
        // Providers are queried left to right, auth interactor first and profile view last; an
        // exception from any one aborts the call before the module runs.
        return createProfilePresenter(module, authInteractorProvider.get(), favoritesViewProvider.get(), orderInteractorProvider.get(), tripTrackerProvider.get(), favoritesInteractorProvider.get(), profileViewProvider.get());
    }
}
