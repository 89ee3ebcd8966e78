package com.priravik.priravik.di.factory;

import com.priravik.priravik.api.ApiService;
import com.priravik.priravik.interactor.AnalyticsInteractor;
import com.priravik.priravik.settings.AppPreferences;
import d.a.b_2;

/**
 * Supplies AnalyticsInteractor through AppModule's provideDeviceInteractor, built from the API
 * service and app preferences.
 */
public final class CacheFactory implements e.a.a {
    private final AppModule moduleProvider;
    private final e.a.a<ApiService> apiServiceProvider;
    private final e.a.a<AppPreferences> appPreferencesProvider;

    public CacheFactory(AppModule appModule, e.a.a<ApiService> apiServiceProvider, e.a.a<AppPreferences> appPreferencesProvider) {
        this.moduleProvider = appModule;
        this.apiServiceProvider = apiServiceProvider;
        this.appPreferencesProvider = appPreferencesProvider;
    }

    public static CacheFactory create(AppModule appModule, e.a.a<ApiService> apiServiceProvider, e.a.a<AppPreferences> appPreferencesProvider) {
        return new CacheFactory(appModule, apiServiceProvider, appPreferencesProvider);
    }

    public static AnalyticsInteractor provideInstance(AppModule appModule, ApiService apiService, AppPreferences appPreferences) {
        return b_2.c(appModule.provideDeviceInteractor(apiService, appPreferences));
    }

    @Override // e.a.a
    public AnalyticsInteractor get() {
        // The API service is resolved before the preferences. A throwing supplier stops the call
        // before the module runs.
        return provideInstance(this.moduleProvider, this.apiServiceProvider.get(), this.appPreferencesProvider.get());
    }
}
