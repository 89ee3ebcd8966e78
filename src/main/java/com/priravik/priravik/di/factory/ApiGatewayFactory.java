/*
 * Builds an AddressesInteractor on demand. get() pulls an ApiService from its supplier, then
 * passes it with the stored AppModule to provideInstance. provideInstance calls the module's
 * provideBannerInteractor and turns a null result into a NullPointerException.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.api.ApiService;
import com.priravik.priravik.interactor.AddressesInteractor;
import dagger.internal.Preconditions;

public final class ApiGatewayFactory implements javax.inject.Provider {
    private final AppModule moduleProvider;
    private final javax.inject.Provider<ApiService> apiServiceProvider;

    public ApiGatewayFactory(AppModule appModule, javax.inject.Provider<ApiService> apiServiceProvider) {
        this.moduleProvider = appModule;
        this.apiServiceProvider = apiServiceProvider;
    }

    public static ApiGatewayFactory create(AppModule appModule, javax.inject.Provider<ApiService> apiServiceProvider) {
        return new ApiGatewayFactory(appModule, apiServiceProvider);
    }

    public static AddressesInteractor provideInstance(AppModule appModule, ApiService apiService) {
        // Static, so code that already holds an ApiService can build the interactor without
        // wrapping it in a supplier.
        return Preconditions.checkNotNullFromProvides(appModule.provideBannerInteractor(apiService));
    }

    @Override // javax.inject.Provider
    public AddressesInteractor get() {
        return provideInstance(this.moduleProvider, this.apiServiceProvider.get());
    }
}
