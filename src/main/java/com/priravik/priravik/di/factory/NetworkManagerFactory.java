/*
 * Builds NetworkManager instances through AppModule.provideNetworkManager, passing a TagStorage
 * taken from the injected provider at each get(). The static provideNetworkManager carries the
 * not-null check and can be called directly by code that already has a module and storage.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.debugstorage.TagStorage;
import com.priravik.priravik.feature.receivers.NetworkManager;

public final class NetworkManagerFactory implements javax.inject.Provider<NetworkManager> {
  private final AppModule module;

  private final javax.inject.Provider<TagStorage> storageProvider;

  public NetworkManagerFactory(AppModule module,
      javax.inject.Provider<TagStorage> storageProvider) {
    this.module = module;
    this.storageProvider = storageProvider;
  }

  public static NetworkManagerFactory create(AppModule module,
      javax.inject.Provider<TagStorage> storageProvider) {
    return new NetworkManagerFactory(module, storageProvider);
  }

  public static NetworkManager provideNetworkManager(AppModule module, TagStorage storage) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.provideNetworkManager(storage));
  }

  @Override
  public NetworkManager get() {
    // The storage is resolved on every call, not cached in this factory.
    return provideNetworkManager(module, storageProvider.get());
  }
}
