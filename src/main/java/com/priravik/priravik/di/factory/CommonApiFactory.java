/*
 * Provides the CommonApi that AppModule2 builds from the application, a Ktor HttpClient, a
 * ParamsProvider and the debug wrapper. get reads all four from their providers and passes them to
 * the static provideCommonApi, which rejects a null result with a NullPointerException.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.PriravikApplication;
import com.priravik.priravik.api.ParamsProvider;
import com.priravik.priravik.api.hosts.CommonApi;
import com.priravik.priravik.feature.debug.DebugManagerWrapper;
import io.ktor.client.HttpClient;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides CommonApi via AppModule2.provideCommonApi.
 */
public final class CommonApiFactory implements Provider<CommonApi> {
    /**
     * Stored with the four providers. None of them is read until get.
     */
    private final AppModule2 module;
    private final Provider<PriravikApplication> priravikApplicationProvider;
    private final Provider<HttpClient> httpClientProvider;
    private final Provider<ParamsProvider> paramsProviderProvider;
    private final Provider<DebugManagerWrapper> debugManagerWrapperProvider;

    public CommonApiFactory(AppModule2 module, Provider<PriravikApplication> priravikApplicationProvider, Provider<HttpClient> httpClientProvider, Provider<ParamsProvider> paramsProviderProvider, Provider<DebugManagerWrapper> debugManagerWrapperProvider) {
        this.module = module;
        this.priravikApplicationProvider = priravikApplicationProvider;
        this.httpClientProvider = httpClientProvider;
        this.paramsProviderProvider = paramsProviderProvider;
        this.debugManagerWrapperProvider = debugManagerWrapperProvider;
    }

    public static CommonApiFactory create(AppModule2 module, Provider<PriravikApplication> priravikApplicationProvider, Provider<HttpClient> httpClientProvider, Provider<ParamsProvider> paramsProviderProvider, Provider<DebugManagerWrapper> debugManagerWrapperProvider) {
        return new CommonApiFactory(module, priravikApplicationProvider, httpClientProvider, paramsProviderProvider, debugManagerWrapperProvider);
    }

    /**
     * The argument order is application, HTTP client, params provider, debug wrapper, and it must
     * match AppModule2.provideCommonApi.
     */
    public static CommonApi provideCommonApi(AppModule2 instance, PriravikApplication priravikApplication, HttpClient httpClient, ParamsProvider paramsProvider, DebugManagerWrapper debugManagerWrapper) {
        return Preconditions.checkNotNullFromProvides(instance.provideCommonApi(priravikApplication, httpClient, paramsProvider, debugManagerWrapper));
    }

    @Override
    public CommonApi get() {
        // Each call resolves the providers in argument order and asks the module again. If the
        // HttpClient provider throws, the ParamsProvider and debug wrapper are never requested.
        return provideCommonApi(module, priravikApplicationProvider.get(), httpClientProvider.get(), paramsProviderProvider.get(), debugManagerWrapperProvider.get());
    }
}
