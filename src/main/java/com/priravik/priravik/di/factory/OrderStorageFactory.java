/*
 * Builds the OrderStorage binding by handing three injected dependencies to
 * AppModule.provideProfileRepository. The constructor or create stores the module and the three
 * providers. Every get() asks each provider for a value and passes them, with the module, to the
 * static method, which rejects a null result.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.api.ApiService;
import com.priravik.priravik.data.OrderStorage;
import com.priravik.priravik.data.ProfileRepository;
import com.priravik.priravik.debugstorage.TagStorage;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides OrderStorage via AppModule.provideProfileRepository.
 */
public final class OrderStorageFactory implements Provider<OrderStorage> {
    private final AppModule module;
    /**
     * Providers are queried only when get() runs, not when this factory is built, so dependencies
     * are resolved per request.
     */
    private final Provider<ApiService> apiServiceProvider;
    private final Provider<ProfileRepository> profileRepositoryProvider;
    private final Provider<TagStorage> tagStorageProvider;

    public OrderStorageFactory(AppModule module, Provider<ApiService> apiServiceProvider, Provider<ProfileRepository> profileRepositoryProvider, Provider<TagStorage> tagStorageProvider) {
        this.module = module;
        this.apiServiceProvider = apiServiceProvider;
        this.profileRepositoryProvider = profileRepositoryProvider;
        this.tagStorageProvider = tagStorageProvider;
    }

    public static OrderStorageFactory create(AppModule module, Provider<ApiService> apiServiceProvider, Provider<ProfileRepository> profileRepositoryProvider, Provider<TagStorage> tagStorageProvider) {
        return new OrderStorageFactory(module, apiServiceProvider, profileRepositoryProvider, tagStorageProvider);
    }

    public static OrderStorage provideProfileRepository(AppModule instance, ApiService apiService, ProfileRepository profileRepository, TagStorage tagStorage) {
        return Preconditions.checkNotNullFromProvides(instance.provideProfileRepository(apiService, profileRepository, tagStorage));
    }

    @Override
    public OrderStorage get() {
        // Java evaluates arguments left to right, so the API service is fetched first; if any
        // provider throws, the later ones are not queried and no storage is built.
        return provideProfileRepository(module, apiServiceProvider.get(), profileRepositoryProvider.get(), tagStorageProvider.get());
    }
}
