/*
 * Supplies the WebSocketService that AppModule.provideApi builds from an OkHttpClient, a
 * DebugManagerWrapper, a ConditionalInterceptor and five interactors or helpers. The constructor
 * or create stores the module and eight providers. Each get() asks every provider for a value, in
 * the order the fields are declared, and hands them to the static provide, which calls the module
 * method and rejects a null result. Nothing is cached here, so every get() runs provideApi again
 * unless the module or the upstream providers reuse instances.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.api.ConditionalInterceptor;
import com.priravik.priravik.api.WebSocketService;
import com.priravik.priravik.interactor.AuctionInteractor;
import com.priravik.priravik.interactor.TripsInteractor;
import com.priravik.priravik.interactor.WebSocketInteractor;
import com.priravik.priravik.feature.debug.DebugManagerWrapper;
import com.priravik.priravik.feature.voip.VoIpInteractor;
import com.priravik.priravik.location.LocationCenter;
import okhttp3.OkHttpClient;

public final class ApiClientFactory3 implements javax.inject.Provider<WebSocketService> {
    private final AppModule module;
    private final javax.inject.Provider<OkHttpClient> httpClientProvider;
    private final javax.inject.Provider<DebugManagerWrapper> debugProvider;
    /**
     * The field names do not follow their types: repositoryProvider yields the
     * WebSocketInteractor, gatewayProvider the TripsInteractor, storageProvider the
     * AuctionInteractor, cacheProvider the LocationCenter and clientProvider the
     * ConditionalInterceptor.
     */
    private final javax.inject.Provider<WebSocketInteractor> repositoryProvider;
    private final javax.inject.Provider<TripsInteractor> gatewayProvider;
    private final javax.inject.Provider<AuctionInteractor> storageProvider;
    private final javax.inject.Provider<LocationCenter> cacheProvider;
    private final javax.inject.Provider<VoIpInteractor> voipProvider;
    private final javax.inject.Provider<ConditionalInterceptor> clientProvider;

    public ApiClientFactory3(AppModule appModule, javax.inject.Provider<OkHttpClient> okHttpClientProvider, javax.inject.Provider<DebugManagerWrapper> debugManagerWrapperProvider, javax.inject.Provider<WebSocketInteractor> webSocketInteractorProvider, javax.inject.Provider<TripsInteractor> tripsInteractorProvider, javax.inject.Provider<AuctionInteractor> auctionInteractorProvider, javax.inject.Provider<LocationCenter> locationCenterProvider, javax.inject.Provider<VoIpInteractor> voIpInteractorProvider, javax.inject.Provider<ConditionalInterceptor> conditionalInterceptorProvider) {
        this.module = appModule;
        this.httpClientProvider = okHttpClientProvider;
        this.debugProvider = debugManagerWrapperProvider;
        this.repositoryProvider = webSocketInteractorProvider;
        this.gatewayProvider = tripsInteractorProvider;
        this.storageProvider = auctionInteractorProvider;
        this.cacheProvider = locationCenterProvider;
        this.voipProvider = voIpInteractorProvider;
        this.clientProvider = conditionalInterceptorProvider;
    }

    /**
     * Only forwards to the constructor and checks no argument, so a null provider shows up as a
     * NullPointerException on the first get(), not here.
     */
    public static ApiClientFactory3 create(AppModule appModule, javax.inject.Provider<OkHttpClient> okHttpClientProvider, javax.inject.Provider<DebugManagerWrapper> debugManagerWrapperProvider, javax.inject.Provider<WebSocketInteractor> webSocketInteractorProvider, javax.inject.Provider<TripsInteractor> tripsInteractorProvider, javax.inject.Provider<AuctionInteractor> auctionInteractorProvider, javax.inject.Provider<LocationCenter> locationCenterProvider, javax.inject.Provider<VoIpInteractor> voIpInteractorProvider, javax.inject.Provider<ConditionalInterceptor> conditionalInterceptorProvider) {
        return new ApiClientFactory3(appModule, okHttpClientProvider, debugManagerWrapperProvider, webSocketInteractorProvider, tripsInteractorProvider, auctionInteractorProvider, locationCenterProvider, voIpInteractorProvider, conditionalInterceptorProvider);
    }

    /**
     * Usable without a factory instance when the caller already holds the values.
     * checkNotNullFromProvides returns the module's result unchanged, or throws
     * NullPointerException if provideApi returned null.
     */
    public static WebSocketService provide(AppModule appModule, OkHttpClient okHttpClient, DebugManagerWrapper debugManagerWrapper, WebSocketInteractor webSocketInteractor, TripsInteractor tripsInteractor, AuctionInteractor auctionInteractor, LocationCenter locationCenter, VoIpInteractor voIpInteractor, ConditionalInterceptor conditionalInterceptor) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(appModule.provideApi(okHttpClient, debugManagerWrapper, webSocketInteractor, tripsInteractor, auctionInteractor, locationCenter, voIpInteractor, conditionalInterceptor));
    }

    @Override // javax.inject.Provider
    public WebSocketService get() {
        // Java evaluates the arguments left to right, so the OkHttpClient provider runs first and
        // the ConditionalInterceptor provider last. If one of them throws, the later ones are not
        // called and provideApi is skipped.
        return provide(this.module, this.httpClientProvider.get(), this.debugProvider.get(), this.repositoryProvider.get(), this.gatewayProvider.get(), this.storageProvider.get(), this.cacheProvider.get(), this.voipProvider.get(), this.clientProvider.get());
    }
}
