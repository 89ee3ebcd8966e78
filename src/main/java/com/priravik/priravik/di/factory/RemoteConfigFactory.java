/*
 * Yields a LocalPushDataSource by calling AppModule.provideNotificationsRepository with a
 * LocalDataSource and a RemoteConfigManager. Each get() reads the local data supplier, then the
 * remote config supplier. It passes both through the static provideInstance, which throws
 * NullPointerException if the module returns null. The result type is the input PriceFactory
 * expects, so this factory's output can feed that one.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.data.LocalDataSource;
import com.priravik.priravik.data.LocalPushDataSource;
import ru.priravik.tools.remoteconfig.RemoteConfigManager;
import dagger.internal.Preconditions;

public final class RemoteConfigFactory implements javax.inject.Provider {
    private final AppModule moduleProvider;
    private final javax.inject.Provider<LocalDataSource> localDataSourceProvider;
    private final javax.inject.Provider<RemoteConfigManager> remoteConfigManagerProvider;

    /**
     * Stores the three references unchecked; the suppliers are not called until get().
     */
    public RemoteConfigFactory(AppModule appModule, javax.inject.Provider<LocalDataSource> localDataSourceProvider, javax.inject.Provider<RemoteConfigManager> remoteConfigManagerProvider) {
        this.moduleProvider = appModule;
        this.localDataSourceProvider = localDataSourceProvider;
        this.remoteConfigManagerProvider = remoteConfigManagerProvider;
    }

    public static RemoteConfigFactory create(AppModule appModule, javax.inject.Provider<LocalDataSource> localDataSourceProvider, javax.inject.Provider<RemoteConfigManager> remoteConfigManagerProvider) {
        return new RemoteConfigFactory(appModule, localDataSourceProvider, remoteConfigManagerProvider);
    }

    public static LocalPushDataSource provideInstance(AppModule appModule, LocalDataSource localDataSource, RemoteConfigManager remoteConfigManager) {
        // Usable without a factory instance when both inputs are already resolved.
        return Preconditions.checkNotNullFromProvides(appModule.provideNotificationsRepository(localDataSource, remoteConfigManager));
    }

    @Override // javax.inject.Provider
    public LocalPushDataSource get() {
        return provideInstance(this.moduleProvider, this.localDataSourceProvider.get(), this.remoteConfigManagerProvider.get());
    }
}
