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

/**
 * Supplies OrderInteractor from AppModule out of eight dependencies: location, geo, order editor,
 * trips, templates, tariff, payment and API access.
 */
public final class OrderFactory2 implements e.a.a<OrderInteractor> {

  private final AppModule module;

  private final e.a.a<LocationCenter> locationProvider;

  private final e.a.a<GeoInteractor> geoProvider;

  private final e.a.a<OrderEditor> orderEditorProvider;

  private final e.a.a<TripsInteractor> tripsProvider;

  private final e.a.a<TemplatesRepository> templatesProvider;

  private final e.a.a<TariffInteractor> tariffProvider;

  private final e.a.a<PaymentInteractor> paymentProvider;

  private final e.a.a<ApiService> apiProvider;

  /**
   * Only keeps the providers. None is called here, so a dependency that is not yet available does
   * not block building the factory.
   */
  public OrderFactory2(AppModule module, e.a.a<LocationCenter> locationProvider,
      e.a.a<GeoInteractor> geoProvider, e.a.a<OrderEditor> orderEditorProvider,
      e.a.a<TripsInteractor> tripsProvider, e.a.a<TemplatesRepository> templatesProvider,
      e.a.a<TariffInteractor> tariffProvider, e.a.a<PaymentInteractor> paymentProvider,
      e.a.a<ApiService> apiProvider) {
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

  public static OrderFactory2 create(AppModule module, e.a.a<LocationCenter> locationProvider,
      e.a.a<GeoInteractor> geoProvider, e.a.a<OrderEditor> orderEditorProvider,
      e.a.a<TripsInteractor> tripsProvider, e.a.a<TemplatesRepository> templatesProvider,
      e.a.a<TariffInteractor> tariffProvider, e.a.a<PaymentInteractor> paymentProvider,
      e.a.a<ApiService> apiProvider) {

    return new OrderFactory2(module, locationProvider, geoProvider, orderEditorProvider,
        tripsProvider, templatesProvider, tariffProvider, paymentProvider, apiProvider);
  }

  /**
   * Static entry point for callers that already hold all eight dependencies. The argument order
   * must match provideOrderInteractor.
   */
  public static OrderInteractor provideOrder(AppModule instance, LocationCenter location,
      GeoInteractor geo, OrderEditor orderEditor, TripsInteractor trips,
      TemplatesRepository templates, TariffInteractor tariff, PaymentInteractor payment,
      ApiService api) {
    return d.a.b_2
        .c(instance.provideOrderInteractor(location, geo, orderEditor, trips, templates, tariff,
            payment, api));
  }

  @Override
  public OrderInteractor get() {
    // Each get() fetches all eight dependencies anew, left to right. A throwing provider stops the
    // call before the module method runs.
    return provideOrder(module, locationProvider.get(), geoProvider.get(), orderEditorProvider.get(),
        tripsProvider.get(), templatesProvider.get(), tariffProvider.get(), paymentProvider.get(),
        apiProvider.get());
  }
}
