/*
 * Builds a CancelReasonsInteractor by passing an ApiService and a TripsInteractor to
 * AppModule.provideOrdersInteractor. get() resolves both providers, the API provider first, and
 * then calls the static provideOrder. provideOrder throws a NullPointerException if the module
 * returns null. No instance is kept between calls, so each get() reaches the module again.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.api.ApiService;
import com.priravik.priravik.interactor.CancelReasonsInteractor;
import com.priravik.priravik.interactor.TripsInteractor;
import dagger.internal.Preconditions;

public final class OrderFactory3 implements javax.inject.Provider<CancelReasonsInteractor> {
  private final AppModule module;

  private final javax.inject.Provider<ApiService> apiProvider;

  private final javax.inject.Provider<TripsInteractor> tripsInteractorProvider;

  public OrderFactory3(
      AppModule module,
      javax.inject.Provider<ApiService> apiProvider,
      javax.inject.Provider<TripsInteractor> tripsInteractorProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
    this.tripsInteractorProvider = tripsInteractorProvider;
  }

  public static OrderFactory3 create(
      AppModule module,
      javax.inject.Provider<ApiService> apiProvider,
      javax.inject.Provider<TripsInteractor> tripsInteractorProvider) {
    return new OrderFactory3(module, apiProvider, tripsInteractorProvider);
  }

  /**
   * Lets callers that already hold the ApiService and TripsInteractor use this without creating a
   * factory instance.
   */
  public static CancelReasonsInteractor provideOrder(AppModule instance, ApiService api, TripsInteractor trips) {
    return Preconditions.checkNotNullFromProvides(instance.provideOrdersInteractor(api, trips));
  }

  @Override
  public CancelReasonsInteractor get() {
    return provideOrder(module, apiProvider.get(), tripsInteractorProvider.get());
  }
}
