package com.priravik.priravik.di.factory;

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
import d.a.b_2;

/**
 * Supplies the MainView from MainScreenModule and twelve suppliers. Nothing is cached here: every
 * get() resolves all twelve and calls provideMainView again.
 */
public final class MainScreenFactory implements e.a.a {
    private final MainScreenModule moduleProvider;
    private final e.a.a<AuthInteractor> authInteractorProvider;
    private final e.a.a<FavoritesView> favoritesViewProvider;
    private final e.a.a<OrderInteractor> orderInteractorProvider;
    private final e.a.a<GeoInteractor> geoInteractorProvider;
    private final e.a.a<TripsInteractor> tripsInteractorProvider;
    private final e.a.a<BundleStorage> bundleStorageProvider;
    private final e.a.a<PaymentInteractor> paymentInteractorProvider;
    private final e.a.a<TariffInteractor> tariffInteractorProvider;
    private final e.a.a<ActivityHost> activityHostProvider;
    private final e.a.a<PushMessageRepository> pushMessageRepositoryProvider;
    private final e.a.a<TripTracker> tripTrackerProvider;
    private final e.a.a<PushMessageInteractor> pushMessageInteractorProvider;

    /**
     * Parameter order follows provideMainView's arguments after the module. Adding a dependency
     * means changing the fields, both parameter lists, provideInstance and get() together.
     */
    public MainScreenFactory(MainScreenModule mainScreenModule, e.a.a<AuthInteractor> authInteractorProvider, e.a.a<FavoritesView> favoritesViewProvider, e.a.a<OrderInteractor> orderInteractorProvider, e.a.a<GeoInteractor> geoInteractorProvider, e.a.a<TripsInteractor> tripsInteractorProvider, e.a.a<BundleStorage> bundleStorageProvider, e.a.a<PaymentInteractor> paymentInteractorProvider, e.a.a<TariffInteractor> tariffInteractorProvider, e.a.a<ActivityHost> activityHostProvider, e.a.a<PushMessageRepository> pushMessageRepositoryProvider, e.a.a<TripTracker> tripTrackerProvider, e.a.a<PushMessageInteractor> pushMessageInteractorProvider) {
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
     * Equivalent to calling the constructor, so callers need not use new.
     */
    public static MainScreenFactory create(MainScreenModule mainScreenModule, e.a.a<AuthInteractor> authInteractorProvider, e.a.a<FavoritesView> favoritesViewProvider, e.a.a<OrderInteractor> orderInteractorProvider, e.a.a<GeoInteractor> geoInteractorProvider, e.a.a<TripsInteractor> tripsInteractorProvider, e.a.a<BundleStorage> bundleStorageProvider, e.a.a<PaymentInteractor> paymentInteractorProvider, e.a.a<TariffInteractor> tariffInteractorProvider, e.a.a<ActivityHost> activityHostProvider, e.a.a<PushMessageRepository> pushMessageRepositoryProvider, e.a.a<TripTracker> tripTrackerProvider, e.a.a<PushMessageInteractor> pushMessageInteractorProvider) {
        return new MainScreenFactory(mainScreenModule, authInteractorProvider, favoritesViewProvider, orderInteractorProvider, geoInteractorProvider, tripsInteractorProvider, bundleStorageProvider, paymentInteractorProvider, tariffInteractorProvider, activityHostProvider, pushMessageRepositoryProvider, tripTrackerProvider, pushMessageInteractorProvider);
    }

    /**
     * Takes already-resolved instances, letting a caller build the view without suppliers. The
     * twelve values pass straight through in the same order.
     */
    public static MainView provideInstance(MainScreenModule mainScreenModule, AuthInteractor authInteractor, FavoritesView favoritesView, OrderInteractor orderInteractor, GeoInteractor geoInteractor, TripsInteractor tripsInteractor, BundleStorage bundleStorage, PaymentInteractor paymentInteractor, TariffInteractor tariffInteractor, ActivityHost activityHost, PushMessageRepository pushMessageRepository, TripTracker tripTracker, PushMessageInteractor pushMessageInteractor) {
        return b_2.c(mainScreenModule.provideMainView(authInteractor, favoritesView, orderInteractor, geoInteractor, tripsInteractor, bundleStorage, paymentInteractor, tariffInteractor, activityHost, pushMessageRepository, tripTracker, pushMessageInteractor));
    }

    @Override // e.a.a
    public MainView get() {
        // All twelve suppliers are read left to right before provideMainView runs, and one that
        // throws stops the rest, so no view is produced. The types are all distinct, so a swapped
        // argument fails to compile.
        return provideInstance(this.moduleProvider, this.authInteractorProvider.get(), this.favoritesViewProvider.get(), this.orderInteractorProvider.get(), this.geoInteractorProvider.get(), this.tripsInteractorProvider.get(), this.bundleStorageProvider.get(), this.paymentInteractorProvider.get(), this.tariffInteractorProvider.get(), this.activityHostProvider.get(), this.pushMessageRepositoryProvider.get(), this.tripTrackerProvider.get(), this.pushMessageInteractorProvider.get());
    }
}
