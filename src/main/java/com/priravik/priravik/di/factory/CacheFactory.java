/*
 * Produces an AnalyticsInteractor by calling the AppModule's provideDeviceInteractor with an
 * ApiService and AppPreferences. get() resolves the ApiService supplier first and the
 * AppPreferences supplier second. It routes both through the static provideInstance, which rejects
 * a null result with NullPointerException. Every get() repeats all of this, so any caching lies in
 * the suppliers or the module.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.api.ApiService;
import com.priravik.priravik.interactor.AnalyticsInteractor;
import com.priravik.priravik.settings.AppPreferences;
import dagger.internal.Preconditions;

public final class CacheFactory implements javax.inject.Provider {
    private final AppModule moduleProvider;
    private final javax.inject.Provider<ApiService> apiServiceProvider;
    private final javax.inject.Provider<AppPreferences> appPreferencesProvider;

    public CacheFactory(AppModule appModule, javax.inject.Provider<ApiService> apiServiceProvider, javax.inject.Provider<AppPreferences> appPreferencesProvider) {
        this.moduleProvider = appModule;
        this.apiServiceProvider = apiServiceProvider;
        this.appPreferencesProvider = appPreferencesProvider;
    }

    public static CacheFactory create(AppModule appModule, javax.inject.Provider<ApiService> apiServiceProvider, javax.inject.Provider<AppPreferences> appPreferencesProvider) {
        return new CacheFactory(appModule, apiServiceProvider, appPreferencesProvider);
    }

    public static AnalyticsInteractor provideInstance(AppModule appModule, ApiService apiService, AppPreferences appPreferences) {
        // The static form lets a caller that has already resolved both values skip the suppliers.
        return Preconditions.checkNotNullFromProvides(appModule.provideDeviceInteractor(apiService, appPreferences));
    }

    @Override // javax.inject.Provider
    public AnalyticsInteractor get() {
        return provideInstance(this.moduleProvider, this.apiServiceProvider.get(), this.appPreferencesProvider.get());
    }
}
