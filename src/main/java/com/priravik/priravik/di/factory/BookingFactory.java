/*
 * Supplies the WebSocketInteractor that AppModule.provideWebSocketInteractor builds from
 * AppPreferences, a ProfileRepository and a NotificationCenter, fetched from three providers on
 * each get(). If the module returns null, provide throws NullPointerException.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.interactor.WebSocketInteractor;
import com.priravik.priravik.data.ProfileRepository;
import com.priravik.priravik.util2.NotificationCenter;
import com.priravik.priravik.settings.AppPreferences;

public final class BookingFactory implements javax.inject.Provider<WebSocketInteractor> {
    private final AppModule module;
    /**
     * contextProvider yields AppPreferences, sessionProvider the ProfileRepository and
     * mapperProvider the NotificationCenter. get() passes them in that order, which matches the
     * parameter order of provideWebSocketInteractor.
     */
    private final javax.inject.Provider<AppPreferences> contextProvider;
    private final javax.inject.Provider<ProfileRepository> sessionProvider;
    private final javax.inject.Provider<NotificationCenter> mapperProvider;

    public BookingFactory(AppModule appModule, javax.inject.Provider<AppPreferences> appPreferencesProvider, javax.inject.Provider<ProfileRepository> profileRepositoryProvider, javax.inject.Provider<NotificationCenter> notificationCenterProvider) {
        this.module = appModule;
        this.contextProvider = appPreferencesProvider;
        this.sessionProvider = profileRepositoryProvider;
        this.mapperProvider = notificationCenterProvider;
    }

    public static BookingFactory create(AppModule appModule, javax.inject.Provider<AppPreferences> appPreferencesProvider, javax.inject.Provider<ProfileRepository> profileRepositoryProvider, javax.inject.Provider<NotificationCenter> notificationCenterProvider) {
        return new BookingFactory(appModule, appPreferencesProvider, profileRepositoryProvider, notificationCenterProvider);
    }

    public static WebSocketInteractor provide(AppModule appModule, AppPreferences appPreferences, ProfileRepository profileRepository, NotificationCenter notificationCenter) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(appModule.provideWebSocketInteractor(appPreferences, profileRepository, notificationCenter));
    }

    @Override // javax.inject.Provider
    public WebSocketInteractor get() {
        // Each call fetches fresh values from the three providers and calls the module again. This
        // class keeps no instance between calls.
        return provide(this.module, this.contextProvider.get(), this.sessionProvider.get(), this.mapperProvider.get());
    }
}
