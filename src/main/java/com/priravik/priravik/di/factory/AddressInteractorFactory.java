/*
 * Builds AddressInteractor instances from AppModule.provideMainScreenInteractor, feeding it an
 * ApiService taken from the injected provider each time get() runs; the static
 * provideAddressInteractor does the same work for callers that already hold both arguments.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.api.ApiService;
import com.priravik.priravik.feature.main.address.AddressInteractor;

public final class AddressInteractorFactory implements javax.inject.Provider<AddressInteractor> {
  private final AppModule module;

  private final javax.inject.Provider<ApiService> apiProvider;

  public AddressInteractorFactory(AppModule module,
      javax.inject.Provider<ApiService> apiProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
  }

  public static AddressInteractorFactory create(AppModule module,
      javax.inject.Provider<ApiService> apiProvider) {
    return new AddressInteractorFactory(module, apiProvider);
  }

  public static AddressInteractor provideAddressInteractor(AppModule module, ApiService api) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.provideMainScreenInteractor(api));
  }

  @Override
  public AddressInteractor get() {
    // The ApiService is fetched at this call rather than at construction, so the provider's own
    // scoping decides whether the same instance comes back.
    return provideAddressInteractor(module, apiProvider.get());
  }
}
