/*
 * Wraps AppModule.provideUserInteractor, which turns an ApiService into a TripDetailsInteractor.
 * get fetches the ApiService from apiProvider on each call and forwards it, with the module, to
 * provideOrder, where a null result becomes a NullPointerException.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.api.ApiService;
import com.priravik.priravik.interactor.TripDetailsInteractor;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class OrderFactory4 implements Provider {
    private final AppModule module;
    private final Provider<ApiService> apiProvider;

    public OrderFactory4(AppModule module, Provider<ApiService> apiProvider) {
        this.module = module;
        this.apiProvider = apiProvider;
    }
    public static OrderFactory4 create(AppModule module, Provider<ApiService> apiProvider) {
        return new OrderFactory4(module, apiProvider) ;
    }

    public static TripDetailsInteractor provideOrder(AppModule instance, ApiService api) {
        return Preconditions.checkNotNullFromProvides(instance.provideUserInteractor(api));
    }

  @Override public TripDetailsInteractor get() {
    return provideOrder(module, apiProvider.get());
  }
}
