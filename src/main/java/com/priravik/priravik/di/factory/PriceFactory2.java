/*
 * Produces a TripTracker by calling AppModule.provideMenuInteractor with a MenuStateRepository, a
 * WebSocketInteractor, a MessageListenerRegistry and a ProfileRepository. The constructor or
 * create stores the four providers, and they are queried in that order only inside get. The static
 * providePrice makes the module call and converts a null result into a NullPointerException.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.data.MenuStateRepository;
import com.priravik.priravik.data.MessageListenerRegistry;
import com.priravik.priravik.data.ProfileRepository;
import com.priravik.priravik.interactor.TripTracker;
import com.priravik.priravik.interactor.WebSocketInteractor;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PriceFactory2 implements Provider {
    private final AppModule module;
    private final Provider<MenuStateRepository> priceApiProvider;
    private final Provider<WebSocketInteractor> priceStateProvider;
    private final Provider<MessageListenerRegistry> priceStoreProvider;
    private final Provider<ProfileRepository> priceRepositoryProvider;

    public PriceFactory2(AppModule module, Provider<MenuStateRepository> priceApiProvider, Provider<WebSocketInteractor> priceStateProvider, Provider<MessageListenerRegistry> priceStoreProvider, Provider<ProfileRepository> priceRepositoryProvider) {
        this.module = module;
        this.priceApiProvider = priceApiProvider;
        this.priceStateProvider = priceStateProvider;
        this.priceStoreProvider = priceStoreProvider;
        this.priceRepositoryProvider = priceRepositoryProvider;
    }
    public static PriceFactory2 create(AppModule module, Provider<MenuStateRepository> priceApiProvider, Provider<WebSocketInteractor> priceStateProvider, Provider<MessageListenerRegistry> priceStoreProvider, Provider<ProfileRepository> priceRepositoryProvider) {
        return new PriceFactory2(module, priceApiProvider, priceStateProvider, priceStoreProvider, priceRepositoryProvider ) ;
    }

    /**
     * Callable directly when all four values are at hand; it adds nothing but the null check
     * around the module method.
     */
    public static TripTracker providePrice(AppModule instance, MenuStateRepository priceApi, WebSocketInteractor priceState, MessageListenerRegistry priceStore, ProfileRepository priceRepository) {
        return Preconditions.checkNotNullFromProvides(instance.provideMenuInteractor(priceApi, priceState, priceStore, priceRepository));
    }

  /**
   * Resolves a value from each provider on every call; this class stores no TripTracker.
   */
  @Override public TripTracker get() {
    return providePrice(module, priceApiProvider.get(), priceStateProvider.get(), priceStoreProvider.get(), priceRepositoryProvider.get());
  }
}
