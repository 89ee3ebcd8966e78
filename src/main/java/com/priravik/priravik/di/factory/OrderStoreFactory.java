/*
 * Produces an AccountInteractor from AppModule.provideProfileInteractor, fed with an OrderStorage
 * and an ApiService. get() calls the storage provider first and the API provider second, then
 * delegates to the static provideOrderStore. provideOrderStore throws a NullPointerException if
 * the module returns null. Nothing is cached between calls.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.api.ApiService;
import com.priravik.priravik.data.OrderStorage;
import com.priravik.priravik.interactor.AccountInteractor;
import dagger.internal.Preconditions;

public final class OrderStoreFactory implements javax.inject.Provider<AccountInteractor> {
  private final AppModule module;

  /**
   * Supplies the OrderStorage that becomes the first argument to provideProfileInteractor.
   */
  private final javax.inject.Provider<OrderStorage> utilProvider;

  private final javax.inject.Provider<ApiService> apiProvider;

  public OrderStoreFactory(
      AppModule module,
      javax.inject.Provider<OrderStorage> utilProvider,
      javax.inject.Provider<ApiService> apiProvider) {
    this.module = module;
    this.utilProvider = utilProvider;
    this.apiProvider = apiProvider;
  }

  public static OrderStoreFactory create(
      AppModule module,
      javax.inject.Provider<OrderStorage> utilProvider,
      javax.inject.Provider<ApiService> apiProvider) {
    return new OrderStoreFactory(module, utilProvider, apiProvider);
  }

  public static AccountInteractor provideOrderStore(AppModule instance, OrderStorage util, ApiService api) {
    return Preconditions.checkNotNullFromProvides(instance.provideProfileInteractor(util, api));
  }

  @Override
  public AccountInteractor get() {
    return provideOrderStore(module, utilProvider.get(), apiProvider.get());
  }
}
