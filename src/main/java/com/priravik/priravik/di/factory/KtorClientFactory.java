/*
 * Builds the Ktor HttpClient from AppModule2 and six dependency providers, among them a
 * JsonProvider and two interceptor types. The constructor only stores the providers. get()
 * resolves all six in order and passes them to the static provideHttpClient, which calls the
 * module and throws NullPointerException on a null client. No client is kept here, so each get()
 * triggers a fresh module call and a fresh lookup of every dependency.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.PriravikApplication;
import com.priravik.priravik.api.ConditionalInterceptor;
import com.priravik.priravik.api.ParamsProvider;
import com.priravik.priravik.api.SchemeOverrideInterceptor;
import com.priravik.priravik.data.JsonProvider;
import com.priravik.priravik.feature.debug.DebugManagerWrapper;
import io.ktor.client.HttpClient;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides HttpClient via AppModule2.provideHttpClient.
 */
public final class KtorClientFactory implements Provider<HttpClient> {
    private final AppModule2 module;
    private final Provider<PriravikApplication> priravikApplicationProvider;
    private final Provider<DebugManagerWrapper> debugManagerWrapperProvider;
    private final Provider<ParamsProvider> paramsProviderProvider;
    private final Provider<SchemeOverrideInterceptor> schemeOverrideInterceptorProvider;
    /**
     * JsonProvider is the same type GsonFactory supplies from AppModule2.provideGson.
     */
    private final Provider<JsonProvider> jsonProviderProvider;
    private final Provider<ConditionalInterceptor> conditionalInterceptorProvider;

    public KtorClientFactory(AppModule2 module, Provider<PriravikApplication> priravikApplicationProvider, Provider<DebugManagerWrapper> debugManagerWrapperProvider, Provider<ParamsProvider> paramsProviderProvider, Provider<SchemeOverrideInterceptor> schemeOverrideInterceptorProvider, Provider<JsonProvider> jsonProviderProvider, Provider<ConditionalInterceptor> conditionalInterceptorProvider) {
        this.module = module;
        this.priravikApplicationProvider = priravikApplicationProvider;
        this.debugManagerWrapperProvider = debugManagerWrapperProvider;
        this.paramsProviderProvider = paramsProviderProvider;
        this.schemeOverrideInterceptorProvider = schemeOverrideInterceptorProvider;
        this.jsonProviderProvider = jsonProviderProvider;
        this.conditionalInterceptorProvider = conditionalInterceptorProvider;
    }

    /**
     * Takes the same parameters in the same order as the constructor and only wraps new.
     */
    public static KtorClientFactory create(AppModule2 module, Provider<PriravikApplication> priravikApplicationProvider, Provider<DebugManagerWrapper> debugManagerWrapperProvider, Provider<ParamsProvider> paramsProviderProvider, Provider<SchemeOverrideInterceptor> schemeOverrideInterceptorProvider, Provider<JsonProvider> jsonProviderProvider, Provider<ConditionalInterceptor> conditionalInterceptorProvider) {
        return new KtorClientFactory(module, priravikApplicationProvider, debugManagerWrapperProvider, paramsProviderProvider, schemeOverrideInterceptorProvider, jsonProviderProvider, conditionalInterceptorProvider);
    }

    public static HttpClient provideHttpClient(AppModule2 instance, PriravikApplication priravikApplication, DebugManagerWrapper debugManagerWrapper, ParamsProvider paramsProvider, SchemeOverrideInterceptor schemeOverrideInterceptor, JsonProvider jsonProvider, ConditionalInterceptor conditionalInterceptor) {
        // The module receives the values in the same order as the parameters, with the application
        // first and the conditional interceptor last.
        return Preconditions.checkNotNullFromProvides(instance.provideHttpClient(priravikApplication, debugManagerWrapper, paramsProvider, schemeOverrideInterceptor, jsonProvider, conditionalInterceptor));
    }

    @Override
    public HttpClient get() {
        // Arguments are evaluated left to right, so a provider that throws stops the call before
        // later providers and the module run, and no half-built client is returned.
        return provideHttpClient(module, priravikApplicationProvider.get(), debugManagerWrapperProvider.get(), paramsProviderProvider.get(), schemeOverrideInterceptorProvider.get(), jsonProviderProvider.get(), conditionalInterceptorProvider.get());
    }
}
