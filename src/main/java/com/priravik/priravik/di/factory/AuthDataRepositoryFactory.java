/*
 * Supplies ProfileRepository objects by reading five dependencies from their providers and handing
 * them to AppModule.provideAuthDataRepository. The instance path (get) and the static path
 * (provideAuthDataRepository) end in the same null check. A module that returns null therefore
 * fails with a NullPointerException at the point of request.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.account.PictureCacheListener;
import com.priravik.priravik.api.ApiService;
import com.priravik.priravik.data.LocalDataSource;
import com.priravik.priravik.data.ProfileRepository;
import com.priravik.priravik.debugstorage.TagStorage;
import com.priravik.priravik.feature.debug.DebugManagerWrapper;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides ProfileRepository via AppModule.provideAuthDataRepository.
 */
public final class AuthDataRepositoryFactory implements Provider<ProfileRepository> {
    /**
     * Only the module is used directly. The five providers are stored by the constructor and read
     * only inside get, once each per call.
     */
    private final AppModule module;
    private final Provider<DebugManagerWrapper> debugManagerWrapperProvider;
    private final Provider<ApiService> apiServiceProvider;
    private final Provider<LocalDataSource> localDataSourceProvider;
    private final Provider<TagStorage> tagStorageProvider;
    private final Provider<PictureCacheListener> pictureCacheListenerProvider;

    public AuthDataRepositoryFactory(AppModule module, Provider<DebugManagerWrapper> debugManagerWrapperProvider, Provider<ApiService> apiServiceProvider, Provider<LocalDataSource> localDataSourceProvider, Provider<TagStorage> tagStorageProvider, Provider<PictureCacheListener> pictureCacheListenerProvider) {
        this.module = module;
        this.debugManagerWrapperProvider = debugManagerWrapperProvider;
        this.apiServiceProvider = apiServiceProvider;
        this.localDataSourceProvider = localDataSourceProvider;
        this.tagStorageProvider = tagStorageProvider;
        this.pictureCacheListenerProvider = pictureCacheListenerProvider;
    }

    public static AuthDataRepositoryFactory create(AppModule module, Provider<DebugManagerWrapper> debugManagerWrapperProvider, Provider<ApiService> apiServiceProvider, Provider<LocalDataSource> localDataSourceProvider, Provider<TagStorage> tagStorageProvider, Provider<PictureCacheListener> pictureCacheListenerProvider) {
        return new AuthDataRepositoryFactory(module, debugManagerWrapperProvider, apiServiceProvider, localDataSourceProvider, tagStorageProvider, pictureCacheListenerProvider);
    }

    /**
     * The argument order follows the module method: debug wrapper, API service, local data source,
     * tag storage, then picture cache listener. Any change to AppModule's signature must be
     * mirrored here and in get.
     */
    public static ProfileRepository provideAuthDataRepository(AppModule instance, DebugManagerWrapper debugManagerWrapper, ApiService apiService, LocalDataSource localDataSource, TagStorage tagStorage, PictureCacheListener pictureCacheListener) {
        return Preconditions.checkNotNullFromProvides(instance.provideAuthDataRepository(debugManagerWrapper, apiService, localDataSource, tagStorage, pictureCacheListener));
    }

    @Override
    public ProfileRepository get() {
        // Resolves all five providers from left to right before the module runs, so an exception
        // in any provider stops the call before provideAuthDataRepository is reached. Nothing is
        // cached here, so each get asks the module again.
        return provideAuthDataRepository(module, debugManagerWrapperProvider.get(), apiServiceProvider.get(), localDataSourceProvider.get(), tagStorageProvider.get(), pictureCacheListenerProvider.get());
    }
}
