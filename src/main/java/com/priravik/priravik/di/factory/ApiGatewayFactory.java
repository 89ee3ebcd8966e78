package com.priravik.priravik.di.factory;

import com.priravik.priravik.api.ApiService;
import com.priravik.priravik.interactor.AddressesInteractor;
import d.a.b_2;

/**
 * Supplies AddressesInteractor, but the module method called is provideBannerInteractor. Look
 * there, not for an addresses method, when changing how it is built.
 */
public final class ApiGatewayFactory implements e.a.a {
    private final AppModule moduleProvider;
    private final e.a.a<ApiService> apiServiceProvider;

    public ApiGatewayFactory(AppModule appModule, e.a.a<ApiService> apiServiceProvider) {
        this.moduleProvider = appModule;
        this.apiServiceProvider = apiServiceProvider;
    }

    public static ApiGatewayFactory create(AppModule appModule, e.a.a<ApiService> apiServiceProvider) {
        return new ApiGatewayFactory(appModule, apiServiceProvider);
    }

    public static AddressesInteractor provideInstance(AppModule appModule, ApiService apiService) {
        return b_2.c(appModule.provideBannerInteractor(apiService));
    }

    @Override // e.a.a
    public AddressesInteractor get() {
        return provideInstance(this.moduleProvider, this.apiServiceProvider.get());
    }
}
