/*
 * Supplies the trip screen's TripView by passing twelve dependencies, each pulled from its own
 * Provider, to TripModule2.createTripPresenter. The static create mirrors the constructor. The
 * static createTripPresenter lets a caller that already holds ready values call the module
 * directly. get() bridges the two by resolving every provider and then delegating. One input is a
 * TripView2; TripViewFactory over the same TripModule2 is a Provider of that type, so one module
 * instance can supply both the view and the presenter built on it.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.account.PictureCache;
import com.priravik.priravik.debugstorage.TagStorage;
import com.priravik.priravik.feature.trip.TripView;
import com.priravik.priravik.feature.trip.TripView2;
import com.priravik.priravik.interactor.AuctionInteractor;
import com.priravik.priravik.interactor.AuthInteractor;
import com.priravik.priravik.interactor.CallContactsInteractor;
import com.priravik.priravik.interactor.FavoritesInteractor;
import com.priravik.priravik.interactor.FeedbackInteractor;
import com.priravik.priravik.interactor.GeoInteractor;
import com.priravik.priravik.interactor.PaymentInteractor;
import com.priravik.priravik.interactor.TariffInteractor;
import com.priravik.priravik.interactor.TripsInteractor;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides TripView via TripModule2.createTripPresenter.
 */
public final class TripScreenPresenterFactory implements Provider<TripView> {
    /**
     * The module whose createTripPresenter builds the result; the same instance serves every
     * get().
     */
    private final TripModule2 module;
    /**
     * The twelve providers are read only inside get(), once each per call, in the order the module
     * method declares its parameters.
     */
    private final Provider<TripsInteractor> tripsInteractorProvider;
    private final Provider<FavoritesInteractor> favoritesInteractorProvider;
    private final Provider<PaymentInteractor> paymentInteractorProvider;
    private final Provider<TariffInteractor> tariffInteractorProvider;
    private final Provider<AuthInteractor> authInteractorProvider;
    private final Provider<FeedbackInteractor> feedbackInteractorProvider;
    private final Provider<AuctionInteractor> auctionInteractorProvider;
    private final Provider<CallContactsInteractor> callContactsInteractorProvider;
    private final Provider<GeoInteractor> geoInteractorProvider;
    private final Provider<PictureCache> pictureCacheProvider;
    private final Provider<TagStorage> tagStorageProvider;
    /**
     * Supplies the TripView2 handed to the presenter, the last argument of createTripPresenter.
     */
    private final Provider<TripView2> tripView2Provider;

    /**
     * Stores the providers without calling them, so no dependency is created until get() runs.
     */
    public TripScreenPresenterFactory(TripModule2 module, Provider<TripsInteractor> tripsInteractorProvider, Provider<FavoritesInteractor> favoritesInteractorProvider, Provider<PaymentInteractor> paymentInteractorProvider, Provider<TariffInteractor> tariffInteractorProvider, Provider<AuthInteractor> authInteractorProvider, Provider<FeedbackInteractor> feedbackInteractorProvider, Provider<AuctionInteractor> auctionInteractorProvider, Provider<CallContactsInteractor> callContactsInteractorProvider, Provider<GeoInteractor> geoInteractorProvider, Provider<PictureCache> pictureCacheProvider, Provider<TagStorage> tagStorageProvider, Provider<TripView2> tripView2Provider) {
        this.module = module;
        this.tripsInteractorProvider = tripsInteractorProvider;
        this.favoritesInteractorProvider = favoritesInteractorProvider;
        this.paymentInteractorProvider = paymentInteractorProvider;
        this.tariffInteractorProvider = tariffInteractorProvider;
        this.authInteractorProvider = authInteractorProvider;
        this.feedbackInteractorProvider = feedbackInteractorProvider;
        this.auctionInteractorProvider = auctionInteractorProvider;
        this.callContactsInteractorProvider = callContactsInteractorProvider;
        this.geoInteractorProvider = geoInteractorProvider;
        this.pictureCacheProvider = pictureCacheProvider;
        this.tagStorageProvider = tagStorageProvider;
        this.tripView2Provider = tripView2Provider;
    }

    /**
     * A static entry that only forwards to the constructor with the same argument order.
     */
    public static TripScreenPresenterFactory create(TripModule2 module, Provider<TripsInteractor> tripsInteractorProvider, Provider<FavoritesInteractor> favoritesInteractorProvider, Provider<PaymentInteractor> paymentInteractorProvider, Provider<TariffInteractor> tariffInteractorProvider, Provider<AuthInteractor> authInteractorProvider, Provider<FeedbackInteractor> feedbackInteractorProvider, Provider<AuctionInteractor> auctionInteractorProvider, Provider<CallContactsInteractor> callContactsInteractorProvider, Provider<GeoInteractor> geoInteractorProvider, Provider<PictureCache> pictureCacheProvider, Provider<TagStorage> tagStorageProvider, Provider<TripView2> tripView2Provider) {
        return new TripScreenPresenterFactory(module, tripsInteractorProvider, favoritesInteractorProvider, paymentInteractorProvider, tariffInteractorProvider, authInteractorProvider, feedbackInteractorProvider, auctionInteractorProvider, callContactsInteractorProvider, geoInteractorProvider, pictureCacheProvider, tagStorageProvider, tripView2Provider);
    }

    /**
     * Builds the presenter from twelve values already in hand, without a factory instance. The
     * arguments pass through to the module in the same order.
     */
    public static TripView createTripPresenter(TripModule2 instance, TripsInteractor tripsInteractor, FavoritesInteractor favoritesInteractor, PaymentInteractor paymentInteractor, TariffInteractor tariffInteractor, AuthInteractor authInteractor, FeedbackInteractor feedbackInteractor, AuctionInteractor auctionInteractor, CallContactsInteractor callContactsInteractor, GeoInteractor geoInteractor, PictureCache pictureCache, TagStorage tagStorage, TripView2 tripView2) {
        // checkNotNullFromProvides throws when the module returns null, so callers of get() never
        // receive a null TripView.
        return Preconditions.checkNotNullFromProvides(instance.createTripPresenter(tripsInteractor, favoritesInteractor, paymentInteractor, tariffInteractor, authInteractor, feedbackInteractor, auctionInteractor, callContactsInteractor, geoInteractor, pictureCache, tagStorage, tripView2));
    }

    @Override
    public TripView get() {
        // Java evaluates arguments left to right, so tripsInteractorProvider.get() runs first and
        // tripView2Provider.get() runs last. A provider that throws stops the ones after it from
        // running. Each get() repeats all twelve lookups and the module call.
        return createTripPresenter(module, tripsInteractorProvider.get(), favoritesInteractorProvider.get(), paymentInteractorProvider.get(), tariffInteractorProvider.get(), authInteractorProvider.get(), feedbackInteractorProvider.get(), auctionInteractorProvider.get(), callContactsInteractorProvider.get(), geoInteractorProvider.get(), pictureCacheProvider.get(), tagStorageProvider.get(), tripView2Provider.get());
    }
}
