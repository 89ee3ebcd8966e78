/*
 * Assembles an OrderView from OrderModule.createOrderView, which needs eleven collaborators
 * ranging from interactors to a tracker, a storage, a location receiver and an OrderView2. All
 * eleven are held as providers and resolved only when get() runs, then passed with the module to
 * the static provideOrderView, which applies Dagger's not-null check. The constructor, create,
 * provideOrderView and createOrderView take these dependencies in the same order, so adding or
 * removing one means changing all four in step.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.debugstorage.TagStorage;
import com.priravik.priravik.analytics.OrderTracker2;
import com.priravik.priravik.interactor.AuthInteractor;
import com.priravik.priravik.interactor.FavoritesView;
import com.priravik.priravik.interactor.GeoInteractor;
import com.priravik.priravik.interactor.OrderInteractor;
import com.priravik.priravik.interactor.PaymentInteractor;
import com.priravik.priravik.interactor.TariffInteractor;
import com.priravik.priravik.interactor.TripsInteractor;
import com.priravik.priravik.feature.main.order.OrderView;
import com.priravik.priravik.feature.main.order.OrderView2;
import com.priravik.priravik.location.FirstLocationReceiver;
import com.priravik.priravik.di.modules.OrderModule;

public final class OrderViewFactory implements javax.inject.Provider<OrderView> {
  private final OrderModule module;

  /**
   * Each provider field in this class is read only once, inside get().
   */
  private final javax.inject.Provider<AuthInteractor> authProvider;

  private final javax.inject.Provider<OrderInteractor> orderProvider;

  private final javax.inject.Provider<FavoritesView> favoritesProvider;

  private final javax.inject.Provider<GeoInteractor> geoProvider;

  private final javax.inject.Provider<TripsInteractor> tripsProvider;

  private final javax.inject.Provider<PaymentInteractor> paymentProvider;

  private final javax.inject.Provider<OrderTracker2> trackerProvider;

  private final javax.inject.Provider<TagStorage> storageProvider;

  private final javax.inject.Provider<FirstLocationReceiver> locationProvider;

  private final javax.inject.Provider<TariffInteractor> tariffProvider;

  /**
   * Supplies the OrderView2 passed last to createOrderView.
   */
  private final javax.inject.Provider<OrderView2> viewProvider;

  /**
   * The constructor only stores references; no provider is called here, so building the factory
   * never triggers construction of its dependencies.
   */
  public OrderViewFactory(OrderModule module,
      javax.inject.Provider<AuthInteractor> authProvider,
      javax.inject.Provider<OrderInteractor> orderProvider,
      javax.inject.Provider<FavoritesView> favoritesProvider,
      javax.inject.Provider<GeoInteractor> geoProvider,
      javax.inject.Provider<TripsInteractor> tripsProvider,
      javax.inject.Provider<PaymentInteractor> paymentProvider,
      javax.inject.Provider<OrderTracker2> trackerProvider,
      javax.inject.Provider<TagStorage> storageProvider,
      javax.inject.Provider<FirstLocationReceiver> locationProvider,
      javax.inject.Provider<TariffInteractor> tariffProvider,
      javax.inject.Provider<OrderView2> viewProvider) {
    // The order of these assignments has no effect; each field is final and set once.
    this.module = module;
    this.authProvider = authProvider;
    this.orderProvider = orderProvider;
    this.favoritesProvider = favoritesProvider;
    this.geoProvider = geoProvider;
    this.tripsProvider = tripsProvider;
    this.paymentProvider = paymentProvider;
    this.trackerProvider = trackerProvider;
    this.storageProvider = storageProvider;
    this.locationProvider = locationProvider;
    this.tariffProvider = tariffProvider;
    this.viewProvider = viewProvider;
  }

  /**
   * Pass-through to the constructor with the same argument order.
   */
  public static OrderViewFactory create(OrderModule module,
      javax.inject.Provider<AuthInteractor> authProvider,
      javax.inject.Provider<OrderInteractor> orderProvider,
      javax.inject.Provider<FavoritesView> favoritesProvider,
      javax.inject.Provider<GeoInteractor> geoProvider,
      javax.inject.Provider<TripsInteractor> tripsProvider,
      javax.inject.Provider<PaymentInteractor> paymentProvider,
      javax.inject.Provider<OrderTracker2> trackerProvider,
      javax.inject.Provider<TagStorage> storageProvider,
      javax.inject.Provider<FirstLocationReceiver> locationProvider,
      javax.inject.Provider<TariffInteractor> tariffProvider,
      javax.inject.Provider<OrderView2> viewProvider) {
    return new OrderViewFactory(module, authProvider, orderProvider, favoritesProvider, geoProvider, tripsProvider, paymentProvider, trackerProvider, storageProvider, locationProvider, tariffProvider, viewProvider);
  }

  /**
   * Takes already-resolved values, so callers can build an OrderView without going through
   * providers; a null from createOrderView becomes a NullPointerException.
   */
  public static OrderView provideOrderView(OrderModule module, AuthInteractor auth,
      OrderInteractor order, FavoritesView favorites, GeoInteractor geo, TripsInteractor trips,
      PaymentInteractor payment, OrderTracker2 tracker, TagStorage storage,
      FirstLocationReceiver location, TariffInteractor tariff, OrderView2 view) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.createOrderView(auth, order, favorites, geo, trips, payment, tracker, storage, location, tariff, view));
  }

  @Override
  public OrderView get() {
    // Providers are invoked left to right in argument order, auth first and view last; if one
    // throws, the later ones are not called and no OrderView is created.
    return provideOrderView(module, authProvider.get(), orderProvider.get(), favoritesProvider.get(), geoProvider.get(), tripsProvider.get(), paymentProvider.get(), trackerProvider.get(), storageProvider.get(), locationProvider.get(), tariffProvider.get(), viewProvider.get());
  }
}
