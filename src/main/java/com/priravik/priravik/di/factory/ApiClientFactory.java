/*
 * Supplies a PaymentInteractor on demand by pulling an ApiService, a ProfileRepository and a
 * PaymentRepository from their providers and handing them to AppModule.providePaymentsInteractor.
 * The static create method and the constructor only store the module and the providers, so no
 * dependency is fetched until get runs. Each get call asks every provider again, so whether
 * instances are shared depends on those providers.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.api.ApiService;
import com.priravik.priravik.interactor.PaymentInteractor;
import com.priravik.priravik.data.PaymentRepository;
import com.priravik.priravik.data.ProfileRepository;

public final class ApiClientFactory implements javax.inject.Provider<PaymentInteractor> {

  private final AppModule module;

  private final javax.inject.Provider<ApiService> apiProvider;

  private final javax.inject.Provider<ProfileRepository> profileProvider;

  private final javax.inject.Provider<PaymentRepository> paymentRepositoryProvider;

  public ApiClientFactory(AppModule module, javax.inject.Provider<ApiService> apiProvider,
      javax.inject.Provider<ProfileRepository> profileProvider,
      javax.inject.Provider<PaymentRepository> paymentRepositoryProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
    this.profileProvider = profileProvider;
    this.paymentRepositoryProvider = paymentRepositoryProvider;
  }

  public static ApiClientFactory create(AppModule module, javax.inject.Provider<ApiService> apiProvider,
      javax.inject.Provider<ProfileRepository> profileProvider,
      javax.inject.Provider<PaymentRepository> paymentRepositoryProvider) {

    return new ApiClientFactory(module, apiProvider, profileProvider, paymentRepositoryProvider);
  }

  public static PaymentInteractor provideApiClient(AppModule instance, ApiService api,
      ProfileRepository profile, PaymentRepository payment) {
    // checkNotNullFromProvides turns a null result from the module into a NullPointerException
    // here, so callers of get never receive null.
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.providePaymentsInteractor(api, profile, payment));
  }

  @Override
  public PaymentInteractor get() {
    return provideApiClient(module, apiProvider.get(), profileProvider.get(),
        paymentRepositoryProvider.get());
  }
}
