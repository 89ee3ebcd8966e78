/*
 * Assembles a TripsInteractor with AppModule.provideTripsInteractor from eight dependencies:
 * ApiService, ErrorListener, SettingsInteractor, WebSocketInteractor, ProfileRepository,
 * TripsRepository, NetworkManager and TagStorage. Each is held as a Provider and resolved, in that
 * order, only when get runs. provideOrderRepository then makes the module call and rejects null.
 * No interactor is kept, so every get repeats the eight lookups.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.api.ApiService;
import com.priravik.priravik.api.ErrorListener;
import com.priravik.priravik.data.ProfileRepository;
import com.priravik.priravik.data.TripsRepository;
import com.priravik.priravik.interactor.SettingsInteractor;
import com.priravik.priravik.interactor.TripsInteractor;
import com.priravik.priravik.interactor.WebSocketInteractor;
import com.priravik.priravik.feature.receivers.NetworkManager;
import com.priravik.priravik.debugstorage.TagStorage;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class OrderRepositoryFactory2 implements Provider {
    private final AppModule module;
    private final Provider<ApiService> apiProvider;
    private final Provider<ErrorListener> apiClientProvider;
    /**
     * Supplies the SettingsInteractor, the third module argument; fields reach the module by their
     * position in get, not by their names.
     */
    private final Provider<SettingsInteractor> orderStoreProvider;
    private final Provider<WebSocketInteractor> orderStateProvider;
    private final Provider<ProfileRepository> tariffProvider;
    private final Provider<TripsRepository> priceProvider;
    private final Provider<NetworkManager> receiverProvider;
    private final Provider<TagStorage> serviceModeProvider;

    public OrderRepositoryFactory2(AppModule module, Provider<ApiService> apiProvider, Provider<ErrorListener> apiClientProvider, Provider<SettingsInteractor> orderStoreProvider, Provider<WebSocketInteractor> orderStateProvider, Provider<ProfileRepository> tariffProvider, Provider<TripsRepository> priceProvider, Provider<NetworkManager> receiverProvider, Provider<TagStorage> serviceModeProvider) {
        this.module = module;
        this.apiProvider = apiProvider;
        this.apiClientProvider = apiClientProvider;
        this.orderStoreProvider = orderStoreProvider;
        this.orderStateProvider = orderStateProvider;
        this.tariffProvider = tariffProvider;
        this.priceProvider = priceProvider;
        this.receiverProvider = receiverProvider;
        this.serviceModeProvider = serviceModeProvider;
    }
    public static OrderRepositoryFactory2 create(AppModule module, Provider<ApiService> apiProvider, Provider<ErrorListener> apiClientProvider, Provider<SettingsInteractor> orderStoreProvider, Provider<WebSocketInteractor> orderStateProvider, Provider<ProfileRepository> tariffProvider, Provider<TripsRepository> priceProvider, Provider<NetworkManager> receiverProvider, Provider<TagStorage> serviceModeProvider) {
        return new OrderRepositoryFactory2(module, apiProvider, apiClientProvider, orderStoreProvider, orderStateProvider, tariffProvider, priceProvider, receiverProvider, serviceModeProvider ) ;
    }

    /**
     * Passes the eight values through unchanged and in the same order;
     * Preconditions.checkNotNullFromProvides raises NullPointerException on a null interactor.
     */
    public static TripsInteractor provideOrderRepository(AppModule instance, ApiService api, ErrorListener apiClient, SettingsInteractor orderStore, WebSocketInteractor orderState, ProfileRepository tariff, TripsRepository price, NetworkManager receiver, TagStorage serviceMode) {
        return Preconditions.checkNotNullFromProvides(instance.provideTripsInteractor(api, apiClient, orderStore, orderState, tariff, price, receiver, serviceMode));
    }

  /**
   * If any provider's get throws, later providers are not queried and the module is not called.
   */
  @Override public TripsInteractor get() {
    return provideOrderRepository(module, apiProvider.get(), apiClientProvider.get(), orderStoreProvider.get(), orderStateProvider.get(), tariffProvider.get(), priceProvider.get(), receiverProvider.get(), serviceModeProvider.get());
  }
}
