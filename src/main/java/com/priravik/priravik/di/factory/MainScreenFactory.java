/*
 * Turns a MainActivityModule and a long list of suppliers into the MainView for the main screen.
 * The suppliers cover interactors, storage, an activity host, a trip tracker and push messaging.
 * The constructor and create only store references. get() resolves every supplier in declaration
 * order and hands the results to the static provideInstance. provideInstance calls provideMainView
 * and lets Dagger's null check turn a null view into a NullPointerException. The same order of
 * types appears in the constructor, create, provideInstance and the provideMainView call, and all
 * four must stay aligned when an input is added or removed.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.di.module.MainActivityModule;
import com.priravik.priravik.interactor.ActivityHost;
import com.priravik.priravik.interactor.AuthInteractor;
import com.priravik.priravik.interactor.BundleStorage;
import com.priravik.priravik.interactor.FavoritesView;
import com.priravik.priravik.interactor.GeoInteractor;
import com.priravik.priravik.interactor.OrderInteractor;
import com.priravik.priravik.interactor.PaymentInteractor;
import com.priravik.priravik.interactor.PushMessageInteractor;
import com.priravik.priravik.interactor.PushMessageRepository;
import com.priravik.priravik.interactor.TariffInteractor;
import com.priravik.priravik.interactor.TripTracker;
import com.priravik.priravik.interactor.TripsInteractor;
import com.priravik.priravik.feature.main.MainView;
import dagger.internal.Preconditions;

/**
 * Supplies the MainView from MainActivityModule and twelve suppliers. Nothing is cached here: every
 * get() resolves all twelve and calls provideMainView again.
 */
public final class MainScreenFactory implements javax.inject.Provider {
    /**
     * Held directly rather than through a supplier, so every MainView this factory returns comes
     * from this one module object.
     */
    private final MainActivityModule moduleProvider;
    private final javax.inject.Provider<AuthInteractor> authInteractorProvider;
    /**
     * FavoritesView is one of the inputs to the main view, next to the interactors; it is not this
     * factory's product.
     */
    private final javax.inject.Provider<FavoritesView> favoritesViewProvider;
    private final javax.inject.Provider<OrderInteractor> orderInteractorProvider;
    private final javax.inject.Provider<GeoInteractor> geoInteractorProvider;
    private final javax.inject.Provider<TripsInteractor> tripsInteractorProvider;
    private final javax.inject.Provider<BundleStorage> bundleStorageProvider;
    private final javax.inject.Provider<PaymentInteractor> paymentInteractorProvider;
    private final javax.inject.Provider<TariffInteractor> tariffInteractorProvider;
    /**
     * ActivityHost and the two push types are separate inputs. PushMessageRepository and
     * PushMessageInteractor are distinct types, so mixing them up fails to compile.
     */
    private final javax.inject.Provider<ActivityHost> activityHostProvider;
    private final javax.inject.Provider<PushMessageRepository> pushMessageRepositoryProvider;
    private final javax.inject.Provider<TripTracker> tripTrackerProvider;
    private final javax.inject.Provider<PushMessageInteractor> pushMessageInteractorProvider;

    /**
     * None of the thirteen parameters is checked. A null module or supplier is stored as is and
     * surfaces as a NullPointerException only on get().
     */
    public MainScreenFactory(MainActivityModule mainScreenModule, javax.inject.Provider<AuthInteractor> authInteractorProvider, javax.inject.Provider<FavoritesView> favoritesViewProvider, javax.inject.Provider<OrderInteractor> orderInteractorProvider, javax.inject.Provider<GeoInteractor> geoInteractorProvider, javax.inject.Provider<TripsInteractor> tripsInteractorProvider, javax.inject.Provider<BundleStorage> bundleStorageProvider, javax.inject.Provider<PaymentInteractor> paymentInteractorProvider, javax.inject.Provider<TariffInteractor> tariffInteractorProvider, javax.inject.Provider<ActivityHost> activityHostProvider, javax.inject.Provider<PushMessageRepository> pushMessageRepositoryProvider, javax.inject.Provider<TripTracker> tripTrackerProvider, javax.inject.Provider<PushMessageInteractor> pushMessageInteractorProvider) {
        this.moduleProvider = mainScreenModule;
        this.authInteractorProvider = authInteractorProvider;
        this.favoritesViewProvider = favoritesViewProvider;
        this.orderInteractorProvider = orderInteractorProvider;
        this.geoInteractorProvider = geoInteractorProvider;
        this.tripsInteractorProvider = tripsInteractorProvider;
        this.bundleStorageProvider = bundleStorageProvider;
        this.paymentInteractorProvider = paymentInteractorProvider;
        this.tariffInteractorProvider = tariffInteractorProvider;
        this.activityHostProvider = activityHostProvider;
        this.pushMessageRepositoryProvider = pushMessageRepositoryProvider;
        this.tripTrackerProvider = tripTrackerProvider;
        this.pushMessageInteractorProvider = pushMessageInteractorProvider;
    }

    /**
     * Takes the same parameters as the constructor, in the same order, for callers that obtain
     * factories through create.
     */
    public static MainScreenFactory create(MainActivityModule mainScreenModule, javax.inject.Provider<AuthInteractor> authInteractorProvider, javax.inject.Provider<FavoritesView> favoritesViewProvider, javax.inject.Provider<OrderInteractor> orderInteractorProvider, javax.inject.Provider<GeoInteractor> geoInteractorProvider, javax.inject.Provider<TripsInteractor> tripsInteractorProvider, javax.inject.Provider<BundleStorage> bundleStorageProvider, javax.inject.Provider<PaymentInteractor> paymentInteractorProvider, javax.inject.Provider<TariffInteractor> tariffInteractorProvider, javax.inject.Provider<ActivityHost> activityHostProvider, javax.inject.Provider<PushMessageRepository> pushMessageRepositoryProvider, javax.inject.Provider<TripTracker> tripTrackerProvider, javax.inject.Provider<PushMessageInteractor> pushMessageInteractorProvider) {
        return new MainScreenFactory(mainScreenModule, authInteractorProvider, favoritesViewProvider, orderInteractorProvider, geoInteractorProvider, tripsInteractorProvider, bundleStorageProvider, paymentInteractorProvider, tariffInteractorProvider, activityHostProvider, pushMessageRepositoryProvider, tripTrackerProvider, pushMessageInteractorProvider);
    }

    public static MainView provideInstance(MainActivityModule mainScreenModule, AuthInteractor authInteractor, FavoritesView favoritesView, OrderInteractor orderInteractor, GeoInteractor geoInteractor, TripsInteractor tripsInteractor, BundleStorage bundleStorage, PaymentInteractor paymentInteractor, TariffInteractor tariffInteractor, ActivityHost activityHost, PushMessageRepository pushMessageRepository, TripTracker tripTracker, PushMessageInteractor pushMessageInteractor) {
        // Code that already has plain values can get a MainView by calling this directly, with no
        // suppliers involved; the null check still runs.
        return Preconditions.checkNotNullFromProvides(mainScreenModule.provideMainView(authInteractor, favoritesView, orderInteractor, geoInteractor, tripsInteractor, bundleStorage, paymentInteractor, tariffInteractor, activityHost, pushMessageRepository, tripTracker, pushMessageInteractor));
    }

    @Override // javax.inject.Provider
    public MainView get() {
        // Suppliers run left to right, from the auth interactor to the push message interactor. If
        // one throws, the later ones are skipped and provideMainView is never called. A slow
        // supplier delays the whole MainView.
        return provideInstance(this.moduleProvider, this.authInteractorProvider.get(), this.favoritesViewProvider.get(), this.orderInteractorProvider.get(), this.geoInteractorProvider.get(), this.tripsInteractorProvider.get(), this.bundleStorageProvider.get(), this.paymentInteractorProvider.get(), this.tariffInteractorProvider.get(), this.activityHostProvider.get(), this.pushMessageRepositoryProvider.get(), this.tripTrackerProvider.get(), this.pushMessageInteractorProvider.get());
    }
}
