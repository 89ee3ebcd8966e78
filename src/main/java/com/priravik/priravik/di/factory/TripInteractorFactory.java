package com.priravik.priravik.di.factory;

import com.priravik.priravik.account.PictureCache;
import com.priravik.priravik.account.PictureCacheListener;
import com.priravik.priravik.api.ApiService;
import com.priravik.priravik.api.WebSocketService;
import com.priravik.priravik.api.hosts.HostsRepository;
import com.priravik.priravik.data.ProfileRepository;
import com.priravik.priravik.data.TripsRepository;
import com.priravik.priravik.interactor.AccountInteractor;
import com.priravik.priravik.interactor.AuthInteractor;
import com.priravik.priravik.interactor.FavoritesInteractor;
import com.priravik.priravik.interactor.FeedbackInteractor;
import com.priravik.priravik.interactor.PaymentInteractor;
import com.priravik.priravik.interactor.SettingsInteractor;
import com.priravik.priravik.interactor.TariffInteractor;
import com.priravik.priravik.interactor.TripTracker;
import com.priravik.priravik.feature.main.favorites.FavoriteShortcutsUpdater;
import com.priravik.priravik.analytics2.CityTracker;
import com.priravik.priravik.location.LocationCenter;
import com.priravik.priravik.util2.NotificationCenter;
import com.priravik.priravik.settings.AppPreferences;
import d.a.b_2;

/**
 * Supplies an AuthInteractor built by AppModule.provideMainInteractor from nineteen providers.
 * Nothing is cached in this class: each get() resolves all nineteen providers again and calls the
 * module again. Any reuse of the result has to come from the module or the caller.
 */
public final class TripInteractorFactory implements e.a.a<AuthInteractor> {
  private final AppModule module;

  /**
   * The provider field names do not describe what they supply; for example, clockProvider yields a
   * PictureCache and localeProvider a TripTracker. Read each field by its type parameter, not its
   * name.
   */
  private final e.a.a<ApiService> apiProvider;

  private final e.a.a<HostsRepository> apiConfigProvider;

  private final e.a.a<TripsRepository> preferencesProvider;

  private final e.a.a<ProfileRepository> storageProvider;

  private final e.a.a<PictureCacheListener> analyticsProvider;

  private final e.a.a<WebSocketService> errorHandlerProvider;

  private final e.a.a<AppPreferences> sessionProvider;

  private final e.a.a<PictureCache> clockProvider;

  private final e.a.a<FeedbackInteractor> tripsRepositoryProvider;

  private final e.a.a<SettingsInteractor> ordersRepositoryProvider;

  private final e.a.a<AccountInteractor> driversRepositoryProvider;

  private final e.a.a<CityTracker> routeProvider;

  private final e.a.a<LocationCenter> geoProvider;

  private final e.a.a<NotificationCenter> settingsProvider;

  private final e.a.a<FavoritesInteractor> paymentsProvider;

  private final e.a.a<FavoriteShortcutsUpdater> favoritesProvider;

  private final e.a.a<TariffInteractor> balanceProvider;

  private final e.a.a<PaymentInteractor> userProvider;

  private final e.a.a<TripTracker> localeProvider;

  /**
   * Stores the providers without calling any of them, so no dependency is resolved until get()
   * runs. Keep the parameter order the same here, in create, in provideInteractor and in the get()
   * call.
   */
  public TripInteractorFactory(
      AppModule module,
      e.a.a<ApiService> apiProvider,
      e.a.a<HostsRepository> apiConfigProvider,
      e.a.a<TripsRepository> preferencesProvider,
      e.a.a<ProfileRepository> storageProvider,
      e.a.a<PictureCacheListener> analyticsProvider,
      e.a.a<WebSocketService> errorHandlerProvider,
      e.a.a<AppPreferences> sessionProvider,
      e.a.a<PictureCache> clockProvider,
      e.a.a<FeedbackInteractor> tripsRepositoryProvider,
      e.a.a<SettingsInteractor> ordersRepositoryProvider,
      e.a.a<AccountInteractor> driversRepositoryProvider,
      e.a.a<CityTracker> routeProvider,
      e.a.a<LocationCenter> geoProvider,
      e.a.a<NotificationCenter> settingsProvider,
      e.a.a<FavoritesInteractor> paymentsProvider,
      e.a.a<FavoriteShortcutsUpdater> favoritesProvider,
      e.a.a<TariffInteractor> balanceProvider,
      e.a.a<PaymentInteractor> userProvider,
      e.a.a<TripTracker> localeProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
    this.apiConfigProvider = apiConfigProvider;
    this.preferencesProvider = preferencesProvider;
    this.storageProvider = storageProvider;
    this.analyticsProvider = analyticsProvider;
    this.errorHandlerProvider = errorHandlerProvider;
    this.sessionProvider = sessionProvider;
    this.clockProvider = clockProvider;
    this.tripsRepositoryProvider = tripsRepositoryProvider;
    this.ordersRepositoryProvider = ordersRepositoryProvider;
    this.driversRepositoryProvider = driversRepositoryProvider;
    this.routeProvider = routeProvider;
    this.geoProvider = geoProvider;
    this.settingsProvider = settingsProvider;
    this.paymentsProvider = paymentsProvider;
    this.favoritesProvider = favoritesProvider;
    this.balanceProvider = balanceProvider;
    this.userProvider = userProvider;
    this.localeProvider = localeProvider;
  }

  /**
   * Static entry point that only forwards to the constructor and adds no checks.
   */
  public static TripInteractorFactory create(
      AppModule module,
      e.a.a<ApiService> apiProvider,
      e.a.a<HostsRepository> apiConfigProvider,
      e.a.a<TripsRepository> preferencesProvider,
      e.a.a<ProfileRepository> storageProvider,
      e.a.a<PictureCacheListener> analyticsProvider,
      e.a.a<WebSocketService> errorHandlerProvider,
      e.a.a<AppPreferences> sessionProvider,
      e.a.a<PictureCache> clockProvider,
      e.a.a<FeedbackInteractor> tripsRepositoryProvider,
      e.a.a<SettingsInteractor> ordersRepositoryProvider,
      e.a.a<AccountInteractor> driversRepositoryProvider,
      e.a.a<CityTracker> routeProvider,
      e.a.a<LocationCenter> geoProvider,
      e.a.a<NotificationCenter> settingsProvider,
      e.a.a<FavoritesInteractor> paymentsProvider,
      e.a.a<FavoriteShortcutsUpdater> favoritesProvider,
      e.a.a<TariffInteractor> balanceProvider,
      e.a.a<PaymentInteractor> userProvider,
      e.a.a<TripTracker> localeProvider) {
    return new TripInteractorFactory(module, apiProvider, apiConfigProvider, preferencesProvider, storageProvider, analyticsProvider, errorHandlerProvider, sessionProvider, clockProvider, tripsRepositoryProvider, ordersRepositoryProvider, driversRepositoryProvider, routeProvider, geoProvider, settingsProvider, paymentsProvider, favoritesProvider, balanceProvider, userProvider, localeProvider);
  }

  /**
   * Static, so a caller that already holds resolved dependencies can build the interactor without
   * a factory instance. The arguments reach provideMainInteractor in exactly this order.
   */
  public static AuthInteractor provideInteractor(
      AppModule instance,
      ApiService api,
      HostsRepository config,
      TripsRepository preferences,
      ProfileRepository storage,
      PictureCacheListener analytics,
      WebSocketService errorHandler,
      AppPreferences session,
      PictureCache clock,
      FeedbackInteractor tripsRepository,
      SettingsInteractor ordersRepository,
      AccountInteractor driversRepository,
      CityTracker route,
      LocationCenter geo,
      NotificationCenter settings,
      FavoritesInteractor payments,
      FavoriteShortcutsUpdater favorites,
      TariffInteractor balance,
      PaymentInteractor user,
      TripTracker locale) {
    // The module's result goes through b_2.c rather than being returned directly; keep that
    // wrapping if the module call changes.
    return b_2.c(instance.provideMainInteractor(api, config, preferences, storage, analytics, errorHandler, session, clock, tripsRepository, ordersRepository, driversRepository, route, geo, settings, payments, favorites, balance, user, locale));
  }

  @Override
  public AuthInteractor get() {
    // Every provider is queried on each call, left to right. If one throws, the later ones are
    // never queried and no interactor is built.
    return provideInteractor(module, apiProvider.get(), apiConfigProvider.get(), preferencesProvider.get(), storageProvider.get(), analyticsProvider.get(), errorHandlerProvider.get(), sessionProvider.get(), clockProvider.get(), tripsRepositoryProvider.get(), ordersRepositoryProvider.get(), driversRepositoryProvider.get(), routeProvider.get(), geoProvider.get(), settingsProvider.get(), paymentsProvider.get(), favoritesProvider.get(), balanceProvider.get(), userProvider.get(), localeProvider.get());
  }
}
