/*
 * Builds a SettingsInteractor from five dependencies (an API service, a debug-manager wrapper, a
 * local data source, app preferences and a token provider) by passing them to
 * AppModule.provideSettingsInteractor. The result is itself a dependency elsewhere in this
 * package, since SuggestAddressFactory takes a Provider<SettingsInteractor>. Nothing is cached
 * here, so each get runs the module method again, and any single-instance behaviour must come from
 * the module or from whatever wraps this provider.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.api.ApiService;
import com.priravik.priravik.data.LocalDataSource;
import com.priravik.priravik.feature.debug.DebugManagerWrapper;
import com.priravik.priravik.interactor.SettingsInteractor;
import com.priravik.priravik.settings.AppPreferences;
import com.priravik.priravik.util.TokenProvider;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides SettingsInteractor via AppModule.provideSettingsInteractor.
 */
public final class SettingsInteractorFactory implements Provider<SettingsInteractor> {
    private final AppModule module;
    private final Provider<ApiService> apiServiceProvider;
    private final Provider<DebugManagerWrapper> debugManagerWrapperProvider;
    private final Provider<LocalDataSource> localDataSourceProvider;
    private final Provider<AppPreferences> appPreferencesProvider;
    /**
     * A provider of TokenProvider, so the token source itself is resolved only when get runs.
     */
    private final Provider<TokenProvider> tokenProviderProvider;

    /**
     * Only stores the module and providers, and resolves no dependency.
     */
    public SettingsInteractorFactory(AppModule module, Provider<ApiService> apiServiceProvider, Provider<DebugManagerWrapper> debugManagerWrapperProvider, Provider<LocalDataSource> localDataSourceProvider, Provider<AppPreferences> appPreferencesProvider, Provider<TokenProvider> tokenProviderProvider) {
        this.module = module;
        this.apiServiceProvider = apiServiceProvider;
        this.debugManagerWrapperProvider = debugManagerWrapperProvider;
        this.localDataSourceProvider = localDataSourceProvider;
        this.appPreferencesProvider = appPreferencesProvider;
        this.tokenProviderProvider = tokenProviderProvider;
    }

    public static SettingsInteractorFactory create(AppModule module, Provider<ApiService> apiServiceProvider, Provider<DebugManagerWrapper> debugManagerWrapperProvider, Provider<LocalDataSource> localDataSourceProvider, Provider<AppPreferences> appPreferencesProvider, Provider<TokenProvider> tokenProviderProvider) {
        return new SettingsInteractorFactory(module, apiServiceProvider, debugManagerWrapperProvider, localDataSourceProvider, appPreferencesProvider, tokenProviderProvider);
    }

    /**
     * Argument order follows the module method. A null interactor stops with NullPointerException.
     */
    public static SettingsInteractor provideSettingsInteractor(AppModule instance, ApiService apiService, DebugManagerWrapper debugManagerWrapper, LocalDataSource localDataSource, AppPreferences appPreferences, TokenProvider tokenProvider) {
        return Preconditions.checkNotNullFromProvides(instance.provideSettingsInteractor(apiService, debugManagerWrapper, localDataSource, appPreferences, tokenProvider));
    }

    @Override
    public SettingsInteractor get() {
        // Each of the five providers is called once, in declaration order, before the module
        // method runs.
        return provideSettingsInteractor(module, apiServiceProvider.get(), debugManagerWrapperProvider.get(), localDataSourceProvider.get(), appPreferencesProvider.get(), tokenProviderProvider.get());
    }
}
