package com.priravik.priravik.di.factory;

import com.priravik.priravik.interactor.WebSocketInteractor;
import com.priravik.priravik.data.ProfileRepository;
import com.priravik.priravik.util2.NotificationCenter;
import com.priravik.priravik.settings.AppPreferences;

/**
 * Supplies WebSocketInteractor through AppModule.provideWebSocketInteractor. ApiClientFactory3
 * takes this type as an input.
 */
public final class BookingFactory implements e.a.a<WebSocketInteractor> {
    private final AppModule module;
    /**
     * contextProvider holds AppPreferences, sessionProvider holds ProfileRepository and
     * mapperProvider holds NotificationCenter. The names do not match the types.
     */
    private final e.a.a<AppPreferences> contextProvider;
    private final e.a.a<ProfileRepository> sessionProvider;
    private final e.a.a<NotificationCenter> mapperProvider;

    public BookingFactory(AppModule appModule, e.a.a<AppPreferences> appPreferencesProvider, e.a.a<ProfileRepository> profileRepositoryProvider, e.a.a<NotificationCenter> notificationCenterProvider) {
        this.module = appModule;
        this.contextProvider = appPreferencesProvider;
        this.sessionProvider = profileRepositoryProvider;
        this.mapperProvider = notificationCenterProvider;
    }

    public static BookingFactory create(AppModule appModule, e.a.a<AppPreferences> appPreferencesProvider, e.a.a<ProfileRepository> profileRepositoryProvider, e.a.a<NotificationCenter> notificationCenterProvider) {
        return new BookingFactory(appModule, appPreferencesProvider, profileRepositoryProvider, notificationCenterProvider);
    }

    public static WebSocketInteractor provide(AppModule appModule, AppPreferences appPreferences, ProfileRepository profileRepository, NotificationCenter notificationCenter) {
        return d.a.b_2.c(appModule.provideWebSocketInteractor(appPreferences, profileRepository, notificationCenter));
    }

    @Override // e.a.a
    public WebSocketInteractor get() {
        // On each call the providers are read in this order: AppPreferences, then
        // ProfileRepository, then NotificationCenter.
        return provide(this.module, this.contextProvider.get(), this.sessionProvider.get(), this.mapperProvider.get());
    }
}
