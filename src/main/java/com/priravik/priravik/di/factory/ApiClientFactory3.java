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

/**
 * Builds WebSocketService through AppModule.provideApi. Its WebSocketInteractor and VoIpInteractor
 * inputs are the types that BookingFactory and VoipServiceFactory supply.
 */
public final class ApiClientFactory3 implements e.a.a<WebSocketService> {
    private final AppModule module;
    private final e.a.a<OkHttpClient> httpClientProvider;
    private final e.a.a<DebugManagerWrapper> debugProvider;
    /**
     * repositoryProvider holds WebSocketInteractor, gatewayProvider TripsInteractor,
     * storageProvider AuctionInteractor, cacheProvider LocationCenter and clientProvider
     * ConditionalInterceptor. httpClientProvider holds the OkHttpClient.
     */
    private final e.a.a<WebSocketInteractor> repositoryProvider;
    private final e.a.a<TripsInteractor> gatewayProvider;
    private final e.a.a<AuctionInteractor> storageProvider;
    private final e.a.a<LocationCenter> cacheProvider;
    private final e.a.a<VoIpInteractor> voipProvider;
    private final e.a.a<ConditionalInterceptor> clientProvider;

    public ApiClientFactory3(AppModule appModule, e.a.a<OkHttpClient> okHttpClientProvider, e.a.a<DebugManagerWrapper> debugManagerWrapperProvider, e.a.a<WebSocketInteractor> webSocketInteractorProvider, e.a.a<TripsInteractor> tripsInteractorProvider, e.a.a<AuctionInteractor> auctionInteractorProvider, e.a.a<LocationCenter> locationCenterProvider, e.a.a<VoIpInteractor> voIpInteractorProvider, e.a.a<ConditionalInterceptor> conditionalInterceptorProvider) {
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

    public static ApiClientFactory3 create(AppModule appModule, e.a.a<OkHttpClient> okHttpClientProvider, e.a.a<DebugManagerWrapper> debugManagerWrapperProvider, e.a.a<WebSocketInteractor> webSocketInteractorProvider, e.a.a<TripsInteractor> tripsInteractorProvider, e.a.a<AuctionInteractor> auctionInteractorProvider, e.a.a<LocationCenter> locationCenterProvider, e.a.a<VoIpInteractor> voIpInteractorProvider, e.a.a<ConditionalInterceptor> conditionalInterceptorProvider) {
        return new ApiClientFactory3(appModule, okHttpClientProvider, debugManagerWrapperProvider, webSocketInteractorProvider, tripsInteractorProvider, auctionInteractorProvider, locationCenterProvider, voIpInteractorProvider, conditionalInterceptorProvider);
    }

    public static WebSocketService provide(AppModule appModule, OkHttpClient okHttpClient, DebugManagerWrapper debugManagerWrapper, WebSocketInteractor webSocketInteractor, TripsInteractor tripsInteractor, AuctionInteractor auctionInteractor, LocationCenter locationCenter, VoIpInteractor voIpInteractor, ConditionalInterceptor conditionalInterceptor) {
        return d.a.b_2.c(appModule.provideApi(okHttpClient, debugManagerWrapper, webSocketInteractor, tripsInteractor, auctionInteractor, locationCenter, voIpInteractor, conditionalInterceptor));
    }

    @Override // e.a.a
    public WebSocketService get() {
        // All eight providers are resolved on each call, left to right, OkHttpClient first and
        // ConditionalInterceptor last. An exception from one skips the rest.
        return provide(this.module, this.httpClientProvider.get(), this.debugProvider.get(), this.repositoryProvider.get(), this.gatewayProvider.get(), this.storageProvider.get(), this.cacheProvider.get(), this.voipProvider.get(), this.clientProvider.get());
    }
}
