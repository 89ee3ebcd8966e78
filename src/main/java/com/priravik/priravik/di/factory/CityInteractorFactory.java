/*
 * Builds the GeoInteractor by reading a ProfileRepository, a SettingsInteractor, the API service,
 * tag storage and the debug wrapper from providers, then calling AppModule.provideCityInteractor.
 * The ProfileRepository provider can be an AuthDataRepositoryFactory, so getting a GeoInteractor
 * may first build a repository through that chain. A null from the module is rejected on both the
 * static and instance paths.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.api.ApiService;
import com.priravik.priravik.data.ProfileRepository;
import com.priravik.priravik.debugstorage.TagStorage;
import com.priravik.priravik.feature.debug.DebugManagerWrapper;
import com.priravik.priravik.interactor.GeoInteractor;
import com.priravik.priravik.interactor.SettingsInteractor;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides GeoInteractor via AppModule.provideCityInteractor.
 */
public final class CityInteractorFactory implements Provider<GeoInteractor> {
    private final AppModule module;
    /**
     * The repository provider is read first in get. Any exception from it stops the call before
     * the other providers are touched.
     */
    private final Provider<ProfileRepository> profileRepositoryProvider;
    private final Provider<SettingsInteractor> settingsInteractorProvider;
    private final Provider<ApiService> apiServiceProvider;
    private final Provider<TagStorage> tagStorageProvider;
    private final Provider<DebugManagerWrapper> debugManagerWrapperProvider;

    public CityInteractorFactory(AppModule module, Provider<ProfileRepository> profileRepositoryProvider, Provider<SettingsInteractor> settingsInteractorProvider, Provider<ApiService> apiServiceProvider, Provider<TagStorage> tagStorageProvider, Provider<DebugManagerWrapper> debugManagerWrapperProvider) {
        this.module = module;
        this.profileRepositoryProvider = profileRepositoryProvider;
        this.settingsInteractorProvider = settingsInteractorProvider;
        this.apiServiceProvider = apiServiceProvider;
        this.tagStorageProvider = tagStorageProvider;
        this.debugManagerWrapperProvider = debugManagerWrapperProvider;
    }

    public static CityInteractorFactory create(AppModule module, Provider<ProfileRepository> profileRepositoryProvider, Provider<SettingsInteractor> settingsInteractorProvider, Provider<ApiService> apiServiceProvider, Provider<TagStorage> tagStorageProvider, Provider<DebugManagerWrapper> debugManagerWrapperProvider) {
        return new CityInteractorFactory(module, profileRepositoryProvider, settingsInteractorProvider, apiServiceProvider, tagStorageProvider, debugManagerWrapperProvider);
    }

    /**
     * The argument order follows the module method: repository, settings, API service, tag
     * storage, debug wrapper.
     */
    public static GeoInteractor provideCityInteractor(AppModule instance, ProfileRepository profileRepository, SettingsInteractor settingsInteractor, ApiService apiService, TagStorage tagStorage, DebugManagerWrapper debugManagerWrapper) {
        return Preconditions.checkNotNullFromProvides(instance.provideCityInteractor(profileRepository, settingsInteractor, apiService, tagStorage, debugManagerWrapper));
    }

    @Override
    public GeoInteractor get() {
        // Nothing is cached here, so each call resolves all five providers again and asks
        // AppModule for a GeoInteractor.
        return provideCityInteractor(module, profileRepositoryProvider.get(), settingsInteractorProvider.get(), apiServiceProvider.get(), tagStorageProvider.get(), debugManagerWrapperProvider.get());
    }
}
