/*
 * Assembles an AuthInteractor from nineteen dependencies through AppModule.provideMainInteractor.
 * The factory stores one javax.inject.Provider per dependency. get() resolves every provider in
 * declaration order and passes the results, with the module, to the static provideInteractor,
 * which rejects a null result. Field and parameter names differ from the types they hold, so the
 * wiring relies on position and type; for example, clockProvider yields a PictureCache and
 * localeProvider a TripTracker. Nothing is cached, so each get() calls the module afresh.
 */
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
import dagger.internal.Preconditions;

public final class TripInteractorFactory implements javax.inject.Provider<AuthInteractor> {
  /**
   * Module that performs the actual construction in provideMainInteractor; the same module is used
   * by every get().
   */
  private final AppModule module;

  private final javax.inject.Provider<ApiService> apiProvider;

  /**
   * Supplies the HostsRepository, which is the second module argument.
   */
  private final javax.inject.Provider<HostsRepository> apiConfigProvider;

  /**
   * Supplies the TripsRepository, which is the third module argument.
   */
  private final javax.inject.Provider<TripsRepository> preferencesProvider;

  /**
   * Supplies the ProfileRepository, which is the fourth module argument.
   */
  private final javax.inject.Provider<ProfileRepository> storageProvider;

  /**
   * Supplies the PictureCacheListener, which is the fifth module argument.
   */
  private final javax.inject.Provider<PictureCacheListener> analyticsProvider;

  /**
   * Supplies the WebSocketService, which is the sixth module argument.
   */
  private final javax.inject.Provider<WebSocketService> errorHandlerProvider;

  private final javax.inject.Provider<AppPreferences> sessionProvider;

  /**
   * Supplies the PictureCache, which is the eighth module argument.
   */
  private final javax.inject.Provider<PictureCache> clockProvider;

  /**
   * Supplies the FeedbackInteractor, which is the ninth module argument.
   */
  private final javax.inject.Provider<FeedbackInteractor> tripsRepositoryProvider;

  private final javax.inject.Provider<SettingsInteractor> ordersRepositoryProvider;

  /**
   * Supplies the AccountInteractor, which is the eleventh module argument.
   */
  private final javax.inject.Provider<AccountInteractor> driversRepositoryProvider;

  private final javax.inject.Provider<CityTracker> routeProvider;

  private final javax.inject.Provider<LocationCenter> geoProvider;

  /**
   * Supplies the NotificationCenter, which is the fourteenth module argument.
   */
  private final javax.inject.Provider<NotificationCenter> settingsProvider;

  /**
   * Supplies the FavoritesInteractor, which is the fifteenth module argument.
   */
  private final javax.inject.Provider<FavoritesInteractor> paymentsProvider;

  private final javax.inject.Provider<FavoriteShortcutsUpdater> favoritesProvider;

  private final javax.inject.Provider<TariffInteractor> balanceProvider;

  /**
   * Supplies the PaymentInteractor, which is the eighteenth module argument.
   */
  private final javax.inject.Provider<PaymentInteractor> userProvider;

  /**
   * Supplies the TripTracker, which is the last of the nineteen module arguments.
   */
  private final javax.inject.Provider<TripTracker> localeProvider;

  /**
   * Only stores the twenty references; no provider is called during construction.
   */
  public TripInteractorFactory(
      AppModule module,
      javax.inject.Provider<ApiService> apiProvider,
      javax.inject.Provider<HostsRepository> apiConfigProvider,
      javax.inject.Provider<TripsRepository> preferencesProvider,
      javax.inject.Provider<ProfileRepository> storageProvider,
      javax.inject.Provider<PictureCacheListener> analyticsProvider,
      javax.inject.Provider<WebSocketService> errorHandlerProvider,
      javax.inject.Provider<AppPreferences> sessionProvider,
      javax.inject.Provider<PictureCache> clockProvider,
      javax.inject.Provider<FeedbackInteractor> tripsRepositoryProvider,
      javax.inject.Provider<SettingsInteractor> ordersRepositoryProvider,
      javax.inject.Provider<AccountInteractor> driversRepositoryProvider,
      javax.inject.Provider<CityTracker> routeProvider,
      javax.inject.Provider<LocationCenter> geoProvider,
      javax.inject.Provider<NotificationCenter> settingsProvider,
      javax.inject.Provider<FavoritesInteractor> paymentsProvider,
      javax.inject.Provider<FavoriteShortcutsUpdater> favoritesProvider,
      javax.inject.Provider<TariffInteractor> balanceProvider,
      javax.inject.Provider<PaymentInteractor> userProvider,
      javax.inject.Provider<TripTracker> localeProvider) {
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
   * Same parameter order as the constructor. Every provider has a distinct type argument, so
   * passing two in swapped positions fails to compile instead of wiring them wrongly.
   */
  public static TripInteractorFactory create(
      AppModule module,
      javax.inject.Provider<ApiService> apiProvider,
      javax.inject.Provider<HostsRepository> apiConfigProvider,
      javax.inject.Provider<TripsRepository> preferencesProvider,
      javax.inject.Provider<ProfileRepository> storageProvider,
      javax.inject.Provider<PictureCacheListener> analyticsProvider,
      javax.inject.Provider<WebSocketService> errorHandlerProvider,
      javax.inject.Provider<AppPreferences> sessionProvider,
      javax.inject.Provider<PictureCache> clockProvider,
      javax.inject.Provider<FeedbackInteractor> tripsRepositoryProvider,
      javax.inject.Provider<SettingsInteractor> ordersRepositoryProvider,
      javax.inject.Provider<AccountInteractor> driversRepositoryProvider,
      javax.inject.Provider<CityTracker> routeProvider,
      javax.inject.Provider<LocationCenter> geoProvider,
      javax.inject.Provider<NotificationCenter> settingsProvider,
      javax.inject.Provider<FavoritesInteractor> paymentsProvider,
      javax.inject.Provider<FavoriteShortcutsUpdater> favoritesProvider,
      javax.inject.Provider<TariffInteractor> balanceProvider,
      javax.inject.Provider<PaymentInteractor> userProvider,
      javax.inject.Provider<TripTracker> localeProvider) {
    return new TripInteractorFactory(module, apiProvider, apiConfigProvider, preferencesProvider, storageProvider, analyticsProvider, errorHandlerProvider, sessionProvider, clockProvider, tripsRepositoryProvider, ordersRepositoryProvider, driversRepositoryProvider, routeProvider, geoProvider, settingsProvider, paymentsProvider, favoritesProvider, balanceProvider, userProvider, localeProvider);
  }

  /**
   * Static form for callers that already hold all nineteen objects. It passes them to
   * provideMainInteractor in its own parameter order, from api through locale.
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
    // The module's result goes through Preconditions.checkNotNullFromProvides rather than being returned directly; keep that
    // wrapping if the module call changes.
    return Preconditions.checkNotNullFromProvides(instance.provideMainInteractor(api, config, preferences, storage, analytics, errorHandler, session, clock, tripsRepository, ordersRepository, driversRepository, route, geo, settings, payments, favorites, balance, user, locale));
  }

  /**
   * Each call resolves all nineteen providers left to right, apiProvider first and localeProvider
   * last, before the module runs. If any provider throws, the module is not invoked and the
   * providers after it are not called.
   */
  @Override
  public AuthInteractor get() {
    return provideInteractor(module, apiProvider.get(), apiConfigProvider.get(), preferencesProvider.get(), storageProvider.get(), analyticsProvider.get(), errorHandlerProvider.get(), sessionProvider.get(), clockProvider.get(), tripsRepositoryProvider.get(), ordersRepositoryProvider.get(), driversRepositoryProvider.get(), routeProvider.get(), geoProvider.get(), settingsProvider.get(), paymentsProvider.get(), favoritesProvider.get(), balanceProvider.get(), userProvider.get(), localeProvider.get());
  }
}
