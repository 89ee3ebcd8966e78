/*
 * Assembles the OrderInteractor from eight collaborators, covering location, geo, order editing,
 * trips, templates, tariff, payment and API access, by calling AppModule.provideOrderInteractor.
 * All collaborators are held behind providers, so nothing is resolved when the factory is built;
 * resolution happens only inside get. The static provideOrder takes concrete instances and holds
 * the module call and the non-null check, so the get path and direct static callers behave the
 * same way.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.api.ApiService;
import com.priravik.priravik.interactor.GeoInteractor;
import com.priravik.priravik.interactor.OrderInteractor;
import com.priravik.priravik.interactor.PaymentInteractor;
import com.priravik.priravik.interactor.TariffInteractor;
import com.priravik.priravik.interactor.TripsInteractor;
import com.priravik.priravik.data.OrderEditor;
import com.priravik.priravik.data.TemplatesRepository;
import com.priravik.priravik.location.LocationCenter;

public final class OrderFactory2 implements javax.inject.Provider<OrderInteractor> {

  private final AppModule module;

  private final javax.inject.Provider<LocationCenter> locationProvider;

  private final javax.inject.Provider<GeoInteractor> geoProvider;

  private final javax.inject.Provider<OrderEditor> orderEditorProvider;

  private final javax.inject.Provider<TripsInteractor> tripsProvider;

  private final javax.inject.Provider<TemplatesRepository> templatesProvider;

  private final javax.inject.Provider<TariffInteractor> tariffProvider;

  private final javax.inject.Provider<PaymentInteractor> paymentProvider;

  private final javax.inject.Provider<ApiService> apiProvider;

  public OrderFactory2(AppModule module, javax.inject.Provider<LocationCenter> locationProvider,
      javax.inject.Provider<GeoInteractor> geoProvider, javax.inject.Provider<OrderEditor> orderEditorProvider,
      javax.inject.Provider<TripsInteractor> tripsProvider, javax.inject.Provider<TemplatesRepository> templatesProvider,
      javax.inject.Provider<TariffInteractor> tariffProvider, javax.inject.Provider<PaymentInteractor> paymentProvider,
      javax.inject.Provider<ApiService> apiProvider) {
    this.module = module;
    this.locationProvider = locationProvider;
    this.geoProvider = geoProvider;
    this.orderEditorProvider = orderEditorProvider;
    this.tripsProvider = tripsProvider;
    this.templatesProvider = templatesProvider;
    this.tariffProvider = tariffProvider;
    this.paymentProvider = paymentProvider;
    this.apiProvider = apiProvider;
  }

  /**
   * This static entry point is equivalent to the constructor and performs no validation. A null
   * provider is only detected when get dereferences it.
   */
  public static OrderFactory2 create(AppModule module, javax.inject.Provider<LocationCenter> locationProvider,
      javax.inject.Provider<GeoInteractor> geoProvider, javax.inject.Provider<OrderEditor> orderEditorProvider,
      javax.inject.Provider<TripsInteractor> tripsProvider, javax.inject.Provider<TemplatesRepository> templatesProvider,
      javax.inject.Provider<TariffInteractor> tariffProvider, javax.inject.Provider<PaymentInteractor> paymentProvider,
      javax.inject.Provider<ApiService> apiProvider) {

    return new OrderFactory2(module, locationProvider, geoProvider, orderEditorProvider,
        tripsProvider, templatesProvider, tariffProvider, paymentProvider, apiProvider);
  }

  public static OrderInteractor provideOrder(AppModule instance, LocationCenter location,
      GeoInteractor geo, OrderEditor orderEditor, TripsInteractor trips,
      TemplatesRepository templates, TariffInteractor tariff, PaymentInteractor payment,
      ApiService api) {
    // A null OrderInteractor from the module makes checkNotNullFromProvides throw a
    // NullPointerException, which keeps get from ever returning null.
    return dagger.internal.Preconditions
        .checkNotNullFromProvides(instance.provideOrderInteractor(location, geo, orderEditor, trips, templates, tariff,
            payment, api));
  }

  @Override
  public OrderInteractor get() {
    // All eight providers are called in parameter order on each get. Any provider that builds a
    // new object on every call therefore gives each OrderInteractor its own copy.
    return provideOrder(module, locationProvider.get(), geoProvider.get(), orderEditorProvider.get(),
        tripsProvider.get(), templatesProvider.get(), tariffProvider.get(), paymentProvider.get(),
        apiProvider.get());
  }
}
