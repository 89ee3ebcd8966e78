/*
 * Supplies the MenuStateRepository that AppModule.provideMenuStateRepository builds from a
 * LocalDataSource and a ProfileRepository. get() fetches both from their providers, the data
 * source first. provide rejects a null result with NullPointerException.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.data.LocalDataSource;
import com.priravik.priravik.data.MenuStateRepository;
import com.priravik.priravik.data.ProfileRepository;

public final class OrderFactory5 implements javax.inject.Provider<MenuStateRepository> {
    private final AppModule module;
    /**
     * orderProvider yields the LocalDataSource and sessionProvider the ProfileRepository. Their
     * order in get() matches the module method's parameters.
     */
    private final javax.inject.Provider<LocalDataSource> orderProvider;
    private final javax.inject.Provider<ProfileRepository> sessionProvider;

    public OrderFactory5(AppModule appModule, javax.inject.Provider<LocalDataSource> localDataSourceProvider, javax.inject.Provider<ProfileRepository> profileRepositoryProvider) {
        this.module = appModule;
        this.orderProvider = localDataSourceProvider;
        this.sessionProvider = profileRepositoryProvider;
    }

    public static OrderFactory5 create(AppModule appModule, javax.inject.Provider<LocalDataSource> localDataSourceProvider, javax.inject.Provider<ProfileRepository> profileRepositoryProvider) {
        return new OrderFactory5(appModule, localDataSourceProvider, profileRepositoryProvider);
    }

    public static MenuStateRepository provide(AppModule appModule, LocalDataSource localDataSource, ProfileRepository profileRepository) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(appModule.provideMenuStateRepository(localDataSource, profileRepository));
    }

    @Override // javax.inject.Provider
    public MenuStateRepository get() {
        // Each call resolves both providers and calls the module again. This class keeps no
        // repository between calls.
        return provide(this.module, this.orderProvider.get(), this.sessionProvider.get());
    }
}
