/*
 * Builds a FavoritesView by passing an API service, the location center, a SettingsInteractor and
 * a profile repository to AppModule.provideOrderStatusInteractor. Its output feeds other factories
 * here, since ServiceControllerFactory takes a Provider<FavoritesView>. The SettingsInteractor
 * input is the type SettingsInteractorFactory produces. When the two are wired together, resolving
 * this provider sets off that factory's own five lookups.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.api.ApiService;
import com.priravik.priravik.data.ProfileRepository;
import com.priravik.priravik.interactor.FavoritesView;
import com.priravik.priravik.interactor.SettingsInteractor;
import com.priravik.priravik.location.LocationCenter;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides FavoritesView via AppModule.provideOrderStatusInteractor.
 */
public final class SuggestAddressFactory implements Provider<FavoritesView> {
    private final AppModule module;
    private final Provider<ApiService> apiServiceProvider;
    private final Provider<LocationCenter> locationCenterProvider;
    /**
     * Read only inside get, so the settings chain is resolved per request rather than at
     * construction.
     */
    private final Provider<SettingsInteractor> settingsInteractorProvider;
    private final Provider<ProfileRepository> profileRepositoryProvider;

    public SuggestAddressFactory(AppModule module, Provider<ApiService> apiServiceProvider, Provider<LocationCenter> locationCenterProvider, Provider<SettingsInteractor> settingsInteractorProvider, Provider<ProfileRepository> profileRepositoryProvider) {
        this.module = module;
        this.apiServiceProvider = apiServiceProvider;
        this.locationCenterProvider = locationCenterProvider;
        this.settingsInteractorProvider = settingsInteractorProvider;
        this.profileRepositoryProvider = profileRepositoryProvider;
    }

    public static SuggestAddressFactory create(AppModule module, Provider<ApiService> apiServiceProvider, Provider<LocationCenter> locationCenterProvider, Provider<SettingsInteractor> settingsInteractorProvider, Provider<ProfileRepository> profileRepositoryProvider) {
        return new SuggestAddressFactory(module, apiServiceProvider, locationCenterProvider, settingsInteractorProvider, profileRepositoryProvider);
    }

    /**
     * Arguments go to the module in this order. A null result raises NullPointerException.
     */
    public static FavoritesView provideOrderStatusInteractor(AppModule instance, ApiService apiService, LocationCenter locationCenter, SettingsInteractor settingsInteractor, ProfileRepository profileRepository) {
        return Preconditions.checkNotNullFromProvides(instance.provideOrderStatusInteractor(apiService, locationCenter, settingsInteractor, profileRepository));
    }

    @Override
    public FavoritesView get() {
        // The four providers run once each per call, apiService first, and no instance survives
        // between calls in this class.
        return provideOrderStatusInteractor(module, apiServiceProvider.get(), locationCenterProvider.get(), settingsInteractorProvider.get(), profileRepositoryProvider.get());
    }
}
