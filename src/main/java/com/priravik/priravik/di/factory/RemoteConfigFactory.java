package com.priravik.priravik.di.factory;

import com.priravik.priravik.data.LocalDataSource;
import com.priravik.priravik.data.LocalPushDataSource;
import ru.priravik.tools.remoteconfig.RemoteConfigManager;
import d.a.b_2;

/**
 * Supplies LocalPushDataSource through provideNotificationsRepository, combining the local data
 * source with the remote config manager. PriceFactory consumes this type.
 */
public final class RemoteConfigFactory implements e.a.a {
    private final AppModule moduleProvider;
    private final e.a.a<LocalDataSource> localDataSourceProvider;
    private final e.a.a<RemoteConfigManager> remoteConfigManagerProvider;

    public RemoteConfigFactory(AppModule appModule, e.a.a<LocalDataSource> localDataSourceProvider, e.a.a<RemoteConfigManager> remoteConfigManagerProvider) {
        this.moduleProvider = appModule;
        this.localDataSourceProvider = localDataSourceProvider;
        this.remoteConfigManagerProvider = remoteConfigManagerProvider;
    }

    public static RemoteConfigFactory create(AppModule appModule, e.a.a<LocalDataSource> localDataSourceProvider, e.a.a<RemoteConfigManager> remoteConfigManagerProvider) {
        return new RemoteConfigFactory(appModule, localDataSourceProvider, remoteConfigManagerProvider);
    }

    public static LocalPushDataSource provideInstance(AppModule appModule, LocalDataSource localDataSource, RemoteConfigManager remoteConfigManager) {
        return b_2.c(appModule.provideNotificationsRepository(localDataSource, remoteConfigManager));
    }

    @Override // e.a.a
    public LocalPushDataSource get() {
        // The local data source is read first, then the config manager. Both are resolved fresh on
        // every call, and nothing is held between calls.
        return provideInstance(this.moduleProvider, this.localDataSourceProvider.get(), this.remoteConfigManagerProvider.get());
    }
}
