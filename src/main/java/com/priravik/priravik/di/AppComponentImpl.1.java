/*
 * Assembles the app's object graph from four modules: the constructor keeps two of them and calls
 * initialize, which wires each binding's factory to the providers it depends on, so asking one
 * provider for its object pulls in its whole chain on demand. Private get…Dao methods build a
 * fresh DAO per call on the shared database, and the two inject… methods copy shared singletons
 * into objects made elsewhere. Because later factories capture earlier fields as they are at that
 * moment, the order of assignments in initialize is the graph's dependency order.
 */
package com.priravik.priravik.di;

import com.priravik.priravik.PriravikApplication;
import com.priravik.priravik.analytics.Analytics;
import com.priravik.priravik.analytics.AnalyticsProvider;
import com.priravik.priravik.analytics.crash.CrashReporter;
import com.priravik.priravik.api.ActionTracker;
import com.priravik.priravik.api.ApiClientProvider;
import com.priravik.priravik.api.ApiService;
import com.priravik.priravik.api.ErrorListener;
import com.priravik.priravik.api.LaunchTimeProvider;
import com.priravik.priravik.api.SchemeOverrideInterceptor;
import com.priravik.priravik.api.WebSocketService;
import com.priravik.priravik.api.hosts.CommonApi;
import com.priravik.priravik.api.ConditionalInterceptor;
import com.priravik.priravik.api.network.NetworkProvider;
import com.priravik.priravik.data.db.AddressDao;
import com.priravik.priravik.data.db.CarDao;
import com.priravik.priravik.data.db.CityDao;
import com.priravik.priravik.data.db.ContactDao;
import com.priravik.priravik.data.db.CountryDao;
import com.priravik.priravik.data.db.DriverDao;
import com.priravik.priravik.data.db.FavoriteDao;
import com.priravik.priravik.data.db.FeedbackDao;
import com.priravik.priravik.data.db.HistoryDao;
import com.priravik.priravik.data.db.LocationDao;
import com.priravik.priravik.data.db.MessageDao;
import com.priravik.priravik.data.db.NotificationDao;
import com.priravik.priravik.data.db.OrderDao;
import com.priravik.priravik.data.db.PaymentDao;
import com.priravik.priravik.data.db.PlaceDao;
import com.priravik.priravik.data.db.ProfileDao;
import com.priravik.priravik.data.db.PromoDao;
import com.priravik.priravik.data.db.PushDao;
import com.priravik.priravik.data.db.ReviewDao;
import com.priravik.priravik.data.db.RouteDao;
import com.priravik.priravik.data.db.ServiceDao;
import com.priravik.priravik.data.db.SettingsDao;
import com.priravik.priravik.data.db.ShortcutDao;
import com.priravik.priravik.data.db.TariffDao;
import com.priravik.priravik.data.db.TemplateDao;
import com.priravik.priravik.data.db.TicketDao;
import com.priravik.priravik.data.db.TripDao;
import com.priravik.priravik.data.db.UserDao;
import com.priravik.priravik.data.db.VehicleDao;
import com.priravik.priravik.data.db.WaypointDao;
import com.priravik.priravik.data.db.WishDao;
import com.priravik.priravik.data.db.ZoneDao;
import com.priravik.priravik.data.db.room.AppDatabase;
import com.priravik.priravik.data.db.room.DatabaseConverters;
import com.priravik.priravik.data.db.room.DatabaseMigration;
import com.priravik.priravik.di.module.ApiClientModule;
import com.priravik.priravik.di.module.ApiClientModule_ProvideActionTrackerFactory;
import com.priravik.priravik.di.module.ApiClientModule_ProvideAnalyticsProviderFactory;
import com.priravik.priravik.di.module.ApiClientModule_ProvideApiClientProviderFactory;
import com.priravik.priravik.di.module.ApiClientModule_ProvideApiServiceFactory;
import com.priravik.priravik.di.module.ApiClientModule_ProvideCommonApiFactory;
import com.priravik.priravik.di.module.ApiClientModule_ProvideConditionalInterceptorFactory;
import com.priravik.priravik.di.module.ApiClientModule_ProvideErrorListenerFactory;
import com.priravik.priravik.di.module.ApiClientModule_ProvideHttpClientFactory;
import com.priravik.priravik.di.module.ApiClientModule_ProvideJsonProviderFactory;
import com.priravik.priravik.di.module.ApiClientModule_ProvideLaunchTimeProviderFactory;
import com.priravik.priravik.di.module.ApiClientModule_ProvideNetworkProviderFactory;
import com.priravik.priravik.di.module.ApiClientModule_ProvideOkHttpClientFactory;
import com.priravik.priravik.di.module.ApiClientModule_ProvideSchemeOverrideInterceptorFactory;
import com.priravik.priravik.di.module.AppContextModule2;
import com.priravik.priravik.di.module.AppContextModule2_ProvideAddressDaoFactory;
import com.priravik.priravik.di.module.AppContextModule2_ProvideBundleStorageFactory;
import com.priravik.priravik.di.module.AppContextModule2_ProvideCarDaoFactory;
import com.priravik.priravik.di.module.AppContextModule2_ProvideCityDaoFactory;
import com.priravik.priravik.di.module.AppContextModule2_ProvideContactDaoFactory;
import com.priravik.priravik.di.module.AppContextModule2_ProvideCountryDaoFactory;
import com.priravik.priravik.di.module.AppContextModule2_ProvideDatabaseConvertersFactory;
import com.priravik.priravik.di.module.AppContextModule2_ProvideDriverDaoFactory;
import com.priravik.priravik.di.module.AppContextModule2_ProvideErrorListenerFactory;
import com.priravik.priravik.di.module.AppContextModule2_ProvideErrorReporterFactory;
import com.priravik.priravik.di.module.AppContextModule2_ProvideFavoriteDaoFactory;
import com.priravik.priravik.di.module.AppContextModule2_ProvideFeedbackDaoFactory;
import com.priravik.priravik.di.module.AppContextModule2_ProvideHistoryDaoFactory;
import com.priravik.priravik.di.module.AppContextModule2_ProvideLocationDaoFactory;
import com.priravik.priravik.di.module.AppContextModule2_ProvideMessageDaoFactory;
import com.priravik.priravik.di.module.AppContextModule2_ProvideNotificationDaoFactory;
import com.priravik.priravik.di.module.AppContextModule2_ProvideOrderDaoFactory;
import com.priravik.priravik.di.module.AppContextModule2_ProvideOrderRepositoryProviderFactory;
import com.priravik.priravik.di.module.AppContextModule2_ProvidePaymentDaoFactory;
import com.priravik.priravik.di.module.AppContextModule2_ProvidePlaceDaoFactory;
import com.priravik.priravik.di.module.AppContextModule2_ProvideProfileDaoFactory;
import com.priravik.priravik.di.module.AppContextModule2_ProvidePromoDaoFactory;
import com.priravik.priravik.di.module.AppContextModule2_ProvidePushDaoFactory;
import com.priravik.priravik.di.module.AppContextModule2_ProvideRemoteConfigFactory;
import com.priravik.priravik.di.module.AppContextModule2_ProvideResourceProviderFactory;
import com.priravik.priravik.di.module.AppContextModule2_ProvideReviewDaoFactory;
import com.priravik.priravik.di.module.AppContextModule2_ProvideRouteDaoFactory;
import com.priravik.priravik.di.module.AppContextModule2_ProvideServiceDaoFactory;
import com.priravik.priravik.di.module.AppContextModule2_ProvideSettingsDaoFactory;
import com.priravik.priravik.di.module.AppContextModule2_ProvideShortcutDaoFactory;
import com.priravik.priravik.di.module.AppContextModule2_ProvideTariffDaoFactory;
import com.priravik.priravik.di.module.AppContextModule2_ProvideTemplateDaoFactory;
import com.priravik.priravik.di.module.AppContextModule2_ProvideTicketDaoFactory;
import com.priravik.priravik.di.module.AppContextModule2_ProvideTripDaoFactory;
import com.priravik.priravik.di.module.AppContextModule2_ProvideUserDaoFactory;
import com.priravik.priravik.di.module.AppContextModule2_ProvideVehicleDaoFactory;
import com.priravik.priravik.di.module.AppContextModule2_ProvideWaypointDaoFactory;
import com.priravik.priravik.di.module.AppContextModule2_ProvideWishDaoFactory;
import com.priravik.priravik.di.module.AppContextModule2_ProvideZoneDaoFactory;
import com.priravik.priravik.di.module.AppModule;
import com.priravik.priravik.di.factory.AppModule3;
import com.priravik.priravik.di.module.AppModule3_ProvideLocaleHelperFactory;
import com.priravik.priravik.di.module.AppModule3_ProvideNotificationHelperFactory;
import com.priravik.priravik.di.module.AppModule_ProvideAccountInteractorFactory;
import com.priravik.priravik.di.module.AppModule_ProvideAccountRepositoryFactory;
import com.priravik.priravik.di.module.AppModule_ProvideAddressInteractorFactory;
import com.priravik.priravik.di.module.AppModule_ProvideAddressRepositoryFactory;
import com.priravik.priravik.di.module.AppModule_ProvideAddressesInteractorFactory;
import com.priravik.priravik.di.module.AppModule_ProvideAnalyticsFactory;
import com.priravik.priravik.di.module.AppModule_ProvideApplicationFactory;
import com.priravik.priravik.di.module.AppModule_ProvideAuctionInteractorFactory;
import com.priravik.priravik.di.module.AppModule_ProvideAuthInteractorFactory;
import com.priravik.priravik.di.module.AppModule_ProvideCallContactsInteractorFactory;
import com.priravik.priravik.di.module.AppModule_ProvideCallInteractorFactory;
import com.priravik.priravik.di.module.AppModule_ProvideCancelReasonsInteractorFactory;
import com.priravik.priravik.di.module.AppModule_ProvideCityRepositoryFactory;
import com.priravik.priravik.di.module.AppModule_ProvideCommonInteractorFactory;
import com.priravik.priravik.di.module.AppModule_ProvideCrashReporterFactory;
import com.priravik.priravik.di.module.AppModule_ProvideDebugSettingsFactory;
import com.priravik.priravik.di.module.AppModule_ProvideDeviceInfoProviderFactory;
import com.priravik.priravik.di.module.AppModule_ProvideFavoriteShortcutsUpdaterFactory;
import com.priravik.priravik.di.module.AppModule_ProvideFavoritesInteractorFactory;
import com.priravik.priravik.di.module.AppModule_ProvideFavoritesRepositoryFactory;
import com.priravik.priravik.di.module.AppModule_ProvideFeedbackInteractorFactory;
import com.priravik.priravik.di.module.AppModule_ProvideGeoInteractorFactory;
import com.priravik.priravik.di.module.AppModule_ProvideImageCacheFactory;
import com.priravik.priravik.di.module.AppModule_ProvideImageLoaderFactory;
import com.priravik.priravik.di.module.AppModule_ProvideLocaleFormatterFactory;
import com.priravik.priravik.di.module.AppModule_ProvideLocationRepositoryFactory;
import com.priravik.priravik.di.module.AppModule_ProvideMainInteractorFactory;
import com.priravik.priravik.di.module.AppModule_ProvideMenuStateRepositoryFactory;
import com.priravik.priravik.di.module.AppModule_ProvideMobileCellHelperFactory;
import com.priravik.priravik.di.module.AppModule_ProvideNetworkManagerFactory;
import com.priravik.priravik.di.module.AppModule_ProvideOrderInteractorFactory;
import com.priravik.priravik.di.module.AppModule_ProvideOrderStatusInteractorFactory;
import com.priravik.priravik.di.module.AppModule_ProvidePaymentInteractorFactory;
import com.priravik.priravik.di.module.AppModule_ProvideProfileInteractorFactory;
import com.priravik.priravik.di.module.AppModule_ProvideProfileRepositoryFactory;
import com.priravik.priravik.di.module.AppModule_ProvidePromoCodeInteractorFactory;
import com.priravik.priravik.di.module.AppModule_ProvidePushMessageInteractorFactory;
import com.priravik.priravik.di.module.AppModule_ProvideRemoteSettingsRepositoryFactory;
import com.priravik.priravik.di.module.AppModule_ProvideSettingsInteractorFactory;
import com.priravik.priravik.di.module.AppModule_ProvideSettingsRepositoryFactory;
import com.priravik.priravik.di.module.AppModule_ProvideStateStorageFactory;
import com.priravik.priravik.di.module.AppModule_ProvideTariffInteractorFactory;
import com.priravik.priravik.di.module.AppModule_ProvideTariffRepositoryFactory;
import com.priravik.priravik.di.module.AppModule_ProvideTripDetailsInteractorFactory;
import com.priravik.priravik.di.module.AppModule_ProvideTripsInteractorFactory;
import com.priravik.priravik.di.module.AppModule_ProvideTripsRepositoryFactory;
import com.priravik.priravik.di.module.AppModule_ProvideUserDataManagerFactory;
import com.priravik.priravik.di.module.AppModule_ProvideUserRepositoryFactory;
import com.priravik.priravik.di.module.AppModule_ProvideVoIpInteractorFactory;
import com.priravik.priravik.di.module.AppModule_ProvideWebSocketServiceFactory;
import com.priravik.priravik.di.module.AppModule_ProvideWebViewInteractorFactory;
import com.priravik.priravik.interactor.AccountInteractor;
import com.priravik.priravik.interactor.AddressesInteractor;
import com.priravik.priravik.interactor.AuctionInteractor;
import com.priravik.priravik.interactor.AuthInteractor;
import com.priravik.priravik.interactor.CallContactsInteractor;
import com.priravik.priravik.domain.interactor.CallInteractor;
import com.priravik.priravik.interactor.CancelReasonsInteractor;
import com.priravik.priravik.domain.interactor.CommonInteractor;
import com.priravik.priravik.interactor.FavoritesInteractor;
import com.priravik.priravik.interactor.FeedbackInteractor;
import com.priravik.priravik.interactor.GeoInteractor;
import com.priravik.priravik.domain.interactor.MainInteractor;
import com.priravik.priravik.interactor.OrderInteractor;
import com.priravik.priravik.domain.interactor.OrderStatusInteractor;
import com.priravik.priravik.interactor.PaymentInteractor;
import com.priravik.priravik.domain.interactor.ProfileInteractor;
import com.priravik.priravik.domain.interactor.PromoCodeInteractor;
import com.priravik.priravik.interactor.PushMessageInteractor;
import com.priravik.priravik.interactor.SettingsInteractor;
import com.priravik.priravik.domain.interactor.StateStorage;
import com.priravik.priravik.interactor.TariffInteractor;
import com.priravik.priravik.interactor.TripDetailsInteractor;
import com.priravik.priravik.interactor.TripsInteractor;
import com.priravik.priravik.interactor.WebViewInteractor;
import com.priravik.priravik.feature.debug.DebugManagerWrapper;
import com.priravik.priravik.feature.main.address.AddressInteractor;
import com.priravik.priravik.feature.main.favorites.FavoriteShortcutsUpdater;
import com.priravik.priravik.feature.receivers.NetworkManager;
import com.priravik.priravik.feature.ticket.TicketMessageAdapter;
import com.priravik.priravik.feature.ticket.TicketMessageAdapterInjector;
import com.priravik.priravik.feature.voip.VoIpInteractor;
import com.priravik.priravik.notifications.NotificationHelper;
import com.priravik.priravik.repository.AccountRepository;
import com.priravik.priravik.repository.AddressRepository;
import com.priravik.priravik.repository.CityRepository;
import com.priravik.priravik.repository.FavoritesRepository;
import com.priravik.priravik.data.JsonProvider;
import com.priravik.priravik.repository.LocationRepository;
import com.priravik.priravik.data.MenuStateRepository;
import com.priravik.priravik.data.ProfileRepository;
import com.priravik.priravik.repository.RemoteSettingsRepository;
import com.priravik.priravik.repository.SettingsRepository;
import com.priravik.priravik.repository.TariffRepository;
import com.priravik.priravik.data.TripsRepository;
import com.priravik.priravik.repository.UserRepository;
import com.priravik.priravik.ui.widgets.PriravikProgressBar;
import com.priravik.priravik.ui.widgets.PriravikProgressBarInjector;
import com.priravik.priravik.utils.UserDataManager;
import com.priravik.priravik.utils.device.DeviceInfoProvider;
import com.priravik.priravik.utils.image.ImageLoader;
import com.priravik.priravik.utils.image.cache.ImageCache;
import com.priravik.priravik.utils.locale.LocaleFormatter;
import com.priravik.priravik.utils.locale.LocaleHelper;

import dagger.internal.DoubleCheck;

import io.ktor.client.HttpClient;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import ru.priravik.tools.MobileCellHelper;
import ru.priravik.tools.remoteconfig.RemoteConfigManager;

/**
 * The component keeps one Provider per binding. Bindings wrapped in DoubleCheck yield a single
 * instance per AppComponentImpl, created on first get() and returned on every later call. Two
 * component instances never share those objects. Several fields hold types that differ from what
 * their names suggest, so go by the declared type when wiring. For example, resourceProvider
 * supplies AppDatabase, and errorReporter, errorListener, bundleStorage and
 * orderRepositoryProvider supply DatabaseMigration.
 */
public final class AppComponentImpl implements AppComponent {
    /**
     * Fields are not final because initialize, not the constructor body, assigns them; each holds
     * a provider once the constructor returns, and firstLocationReceiver, serviceDao, profileDao
     * and placeDao call their factory again on every get().
     */
    private Provider<MobileCellHelper> mobileCellHelper;
    private Provider<PlaceDao> placeDao;
    private Provider<ApiService> apiService;
    private Provider<OrderStatusInteractor> orderStatusInteractor;
    private Provider<SettingsRepository> settingsRepository;
    private Provider<UserRepository> userRepository;
    private Provider<ProfileInteractor> profileInteractor;
    private Provider<Analytics> analytics;
    private Provider<UserDataManager> userDataManager;
    private Provider<CityRepository> cityRepository;
    private Provider<ProfileRepository> profileRepository;
    /**
     * okHttpClient and httpClient below are two different client types with separate instances;
     * only webSocketService takes this one.
     */
    private Provider<OkHttpClient> okHttpClient;
    private Provider<AccountInteractor> accountInteractor;
    private Provider<NotificationHelper> notificationHelper;
    private Provider<PushMessageInteractor> pushMessageInteractor;
    private Provider<OrderInteractor> orderInteractor;
    private Provider<AccountRepository> accountRepository;
    private Provider<AuthInteractor> authInteractor;
    private Provider<VoIpInteractor> voIpInteractor;
    private Provider<WebSocketService> webSocketService;
    private Provider<FeedbackInteractor> feedbackInteractor;
    private Provider<TariffRepository> tariffRepository;
    private Provider<TariffInteractor> tariffInteractor;
    private Provider<DatabaseConverters> databaseConverters;
    private Provider<FavoritesRepository> favoritesRepository;
    private Provider<FavoritesInteractor> favoritesInteractor;
    private Provider<FavoriteShortcutsUpdater> favoriteShortcutsUpdater;
    private Provider<TripsRepository> tripsRepository;
    private Provider<TripsInteractor> tripsInteractor;
    private Provider<TripDetailsInteractor> tripDetailsInteractor;
    /**
     * Holds a DebugManagerWrapper and is passed to more factories than any other provider except
     * apiService.
     */
    private Provider<DebugManagerWrapper> debugSettings;
    private Provider<LocationRepository> locationRepository;
    private Provider<CrashReporter> crashReporter;
    private Provider<AddressRepository> addressRepository;
    private Provider<PriravikApplication> application;
    private Provider<GeoInteractor> geoInteractor;
    private Provider<AnalyticsProvider> analyticsProvider;
    private Provider<CommonInteractor> commonInteractor;
    private Provider<DatabaseMigration> errorReporter;
    private Provider<ImageLoader> imageLoader;
    private Provider<DatabaseMigration> errorListener;
    private Provider<RemoteSettingsRepository> remoteSettingsRepository;
    private Provider<DatabaseMigration> bundleStorage;
    private Provider<SettingsInteractor> settingsInteractor;
    private Provider<DatabaseMigration> orderRepositoryProvider;
    private Provider<PaymentInteractor> paymentInteractor;
    private Provider<AppDatabase> resourceProvider;
    private Provider<CallContactsInteractor> callContactsInteractor;
    private Provider<RemoteConfigManager> remoteConfig;
    private Provider<MenuStateRepository> menuStateRepository;
    private Provider<JsonProvider> jsonProvider;
    private Provider<MainInteractor> mainInteractor;
    /**
     * Holds a LocationDao provider that is not memoised, unlike almost every other field.
     */
    private Provider<LocationDao> firstLocationReceiver;
    private Provider<StateStorage> stateStorage;
    private Provider<LocaleHelper> localeHelper;
    private Provider<AddressInteractor> addressInteractor;
    /**
     * Holds a DeviceInfoProvider, not an AnalyticsProvider; analyticsProvider above is the
     * analytics binding.
     */
    private Provider<DeviceInfoProvider> analyticsProvider2;
    private Provider<ImageCache> imageCache;
    private Provider<ApiClientProvider> apiClientProvider;
    private Provider<WebViewInteractor> webViewInteractor;
    private Provider<SchemeOverrideInterceptor> schemeOverrideInterceptor;
    private Provider<ShortcutDao> shortcutDao;
    /**
     * Holds a LaunchTimeProvider; addressRepository above is the AddressRepository binding.
     */
    private Provider<LaunchTimeProvider> addressRepository2;
    private Provider<CallInteractor> callInteractor;
    /**
     * A Ktor HttpClient, the one shared by httpClient's readers below rather than okHttpClient's.
     */
    private Provider<HttpClient> httpClient;
    private Provider<CancelReasonsInteractor> cancelReasonsInteractor;
    private Provider<CommonApi> commonApi;
    private Provider<LocaleFormatter> localeFormatter;
    private Provider<ConditionalInterceptor> conditionalInterceptor;
    private Provider<AddressesInteractor> addressesInteractor;
    private Provider<NetworkProvider> networkProvider;
    private Provider<PromoCodeInteractor> promoCodeInteractor;
    private Provider<ActionTracker> actionTracker;
    /**
     * Unscoped: each get() builds a new ServiceDao from the memoised database and converters;
     * getServiceDao does not go through this field.
     */
    private Provider<ServiceDao> serviceDao;
    /**
     * Holds the ErrorListener binding, unrelated to errorListener, which supplies a
     * DatabaseMigration.
     */
    private Provider<ErrorListener> errorListener2;
    private Provider<AuctionInteractor> auctionInteractor;
    private Provider<NetworkManager> networkManager;
    /**
     * Unscoped like serviceDao; getProfileDao builds its DAO directly from the module rather than
     * through this provider.
     */
    private Provider<ProfileDao> profileDao;
    /**
     * The DAO getters call into this module each time they run rather than through a stored
     * provider, so the module reference is kept for the component's lifetime.
     */
    private final AppContextModule2 appContextModule2;
    /**
     * Kept for the component's lifetime like appContextModule2; initialize receives the same
     * object through its parameter.
     */
    private final AppModule3 appModule3;

    /**
     * appModuleParam and apiClientModuleParam are not stored in fields; only the factories created
     * in initialize keep references to them.
     */
    public AppComponentImpl(AppModule3 appModule3Param, AppModule appModuleParam, ApiClientModule apiClientModuleParam,
            AppContextModule2 appContextModule2Param) {
        this.appModule3 = appModule3Param;
        this.appContextModule2 = appContextModule2Param;
        // Called last, after both module fields are set, so by the time any getter or injector can
        // run every provider field is assigned.
        initialize(appModule3Param, appModuleParam, apiClientModuleParam, appContextModule2Param);
    }

    /**
     * This is member injection into an object created elsewhere. The same instance is returned so
     * the call can be chained. analytics.get() and commonInteractor.get() return the shared
     * singletons, and the first call to commonInteractor builds its whole dependency chain.
     */
    private PriravikProgressBar injectPriravikProgressBar(PriravikProgressBar bar) {
        // analytics is set before commonInteractor is fetched; if building commonInteractor's
        // chain throws, the bar is left with analytics set but no interactor.
        PriravikProgressBarInjector.injectAnalytics(bar, analytics.get());
        PriravikProgressBarInjector.injectCommonInteractor(bar, commonInteractor.get());
        return bar;
    }

    /**
     * Only commonInteractor is injected here. The adapter receives the component's singleton, not
     * a new interactor.
     */
    private TicketMessageAdapter injectTicketMessageAdapter(TicketMessageAdapter adapter) {
        TicketMessageAdapterInjector.injectCommonInteractor(adapter, commonInteractor.get());
        return adapter;
    }

    /**
     * This getter keeps no cached DAO. Each call passes the memoised AppDatabase from
     * resourceProvider to the module, so the database is shared even if the DAO object is not. The
     * other get…Dao methods follow the same rule.
     */
    private PlaceDao getPlaceDao() {
        return AppContextModule2_ProvidePlaceDaoFactory.providePlaceDao(appContextModule2, resourceProvider.get());
    }

    private ProfileDao getProfileDao() {
        return AppContextModule2_ProvideProfileDaoFactory.provideProfileDao(appContextModule2, resourceProvider.get());
    }

    private PromoDao getPromoDao() {
        return AppContextModule2_ProvidePromoDaoFactory.providePromoDao(appContextModule2, resourceProvider.get());
    }

    private PushDao getPushDao() {
        return AppContextModule2_ProvidePushDaoFactory.providePushDao(appContextModule2, resourceProvider.get());
    }

    private RouteDao getRouteDao() {
        return AppContextModule2_ProvideRouteDaoFactory.provideRouteDao(appContextModule2, resourceProvider.get());
    }

    /**
     * ServiceDao also needs the DatabaseConverters singleton. A call before databaseConverters is
     * assigned in initialize would throw a NullPointerException.
     */
    private ServiceDao getServiceDao() {
        return AppContextModule2_ProvideServiceDaoFactory.provideServiceDao(appContextModule2, resourceProvider.get(),
                databaseConverters.get());
    }

    private SettingsDao getSettingsDao() {
        return AppContextModule2_ProvideSettingsDaoFactory.provideSettingsDao(appContextModule2, resourceProvider.get());
    }

    private TariffDao getTariffDao() {
        return AppContextModule2_ProvideTariffDaoFactory.provideTariffDao(appContextModule2, resourceProvider.get());
    }

    private TemplateDao getTemplateDao() {
        return AppContextModule2_ProvideTemplateDaoFactory.provideTemplateDao(appContextModule2, resourceProvider.get());
    }

    private TicketDao getTicketDao() {
        return AppContextModule2_ProvideTicketDaoFactory.provideTicketDao(appContextModule2, resourceProvider.get());
    }

    private TripDao getTripDao() {
        return AppContextModule2_ProvideTripDaoFactory.provideTripDao(appContextModule2, resourceProvider.get());
    }

    private UserDao getUserDao() {
        return AppContextModule2_ProvideUserDaoFactory.provideUserDao(appContextModule2, resourceProvider.get());
    }

    private VehicleDao getVehicleDao() {
        return AppContextModule2_ProvideVehicleDaoFactory.provideVehicleDao(appContextModule2, resourceProvider.get());
    }

    private WaypointDao getWaypointDao() {
        return AppContextModule2_ProvideWaypointDaoFactory.provideWaypointDao(appContextModule2, resourceProvider.get());
    }

    private WishDao getWishDao() {
        return AppContextModule2_ProvideWishDaoFactory.provideWishDao(appContextModule2, resourceProvider.get());
    }

    /**
     * Like getServiceDao, this needs both the database and the converters, so it carries the same
     * ordering rule on databaseConverters.
     */
    private ZoneDao getZoneDao() {
        return AppContextModule2_ProvideZoneDaoFactory.provideZoneDao(appContextModule2, resourceProvider.get(),
                databaseConverters.get());
    }

    private ReviewDao getReviewDao() {
        return AppContextModule2_ProvideReviewDaoFactory.provideReviewDao(appContextModule2, resourceProvider.get());
    }

    private AddressDao getAddressDao() {
        return AppContextModule2_ProvideAddressDaoFactory.provideAddressDao(appContextModule2, resourceProvider.get());
    }

    private CarDao getCarDao() {
        return AppContextModule2_ProvideCarDaoFactory.provideCarDao(appContextModule2, resourceProvider.get());
    }

    private CityDao getCityDao() {
        return AppContextModule2_ProvideCityDaoFactory.provideCityDao(appContextModule2, resourceProvider.get());
    }

    private ContactDao getContactDao() {
        return AppContextModule2_ProvideContactDaoFactory.provideContactDao(appContextModule2, resourceProvider.get());
    }

    private CountryDao getCountryDao() {
        return AppContextModule2_ProvideCountryDaoFactory.provideCountryDao(appContextModule2, resourceProvider.get());
    }

    private DriverDao getDriverDao() {
        return AppContextModule2_ProvideDriverDaoFactory.provideDriverDao(appContextModule2, resourceProvider.get());
    }

    private FavoriteDao getFavoriteDao() {
        return AppContextModule2_ProvideFavoriteDaoFactory.provideFavoriteDao(appContextModule2, resourceProvider.get());
    }

    private FeedbackDao getFeedbackDao() {
        return AppContextModule2_ProvideFeedbackDaoFactory.provideFeedbackDao(appContextModule2, resourceProvider.get());
    }

    private HistoryDao getHistoryDao() {
        return AppContextModule2_ProvideHistoryDaoFactory.provideHistoryDao(appContextModule2, resourceProvider.get());
    }

    private MessageDao getMessageDao() {
        return AppContextModule2_ProvideMessageDaoFactory.provideMessageDao(appContextModule2, resourceProvider.get());
    }

    private NotificationDao getNotificationDao() {
        return AppContextModule2_ProvideNotificationDaoFactory.provideNotificationDao(appContextModule2,
                resourceProvider.get());
    }

    private OrderDao getOrderDao() {
        return AppContextModule2_ProvideOrderDaoFactory.provideOrderDao(appContextModule2, resourceProvider.get());
    }

    private PaymentDao getPaymentDao() {
        return AppContextModule2_ProvidePaymentDaoFactory.providePaymentDao(appContextModule2, resourceProvider.get());
    }

    // Builds the providers of the application graph; scoped ones are wrapped in DoubleCheck.
    private void initialize(AppModule3 appModule3Param, AppModule appModuleParam, ApiClientModule apiClientModuleParam,
            AppContextModule2 appContextModule2Param) {
        // Nothing is built here: DoubleCheck.provider only wraps a factory, and each instance is
        // created on its first get(). The order of statements matters only because every provider
        // must already be assigned before it is passed to a later create(). A field still null at
        // that point would be captured as null and fail on first use. The nested assignment to
        // debugSettings runs before the outer create() is called, because Java evaluates arguments
        // first, so crashReporter receives the assigned provider.
        this.crashReporter = DoubleCheck.provider(AppModule_ProvideCrashReporterFactory.create(appModuleParam,
                this.debugSettings = DoubleCheck.provider(AppModule_ProvideDebugSettingsFactory.create(appModuleParam))));
        // The nested assignment sets application before this create() runs. Many later factories
        // take the application provider and rely on it being non-null by then.
        this.analyticsProvider = DoubleCheck.provider(ApiClientModule_ProvideAnalyticsProviderFactory.create(apiClientModuleParam,
                this.application = DoubleCheck.provider(AppModule_ProvideApplicationFactory.create(appModuleParam)),
                debugSettings));
        // errorReporter reads crashReporter and analyticsProvider, which are both assigned above.
        // Moving this line higher would capture null providers.
        this.errorReporter = DoubleCheck.provider(AppContextModule2_ProvideErrorReporterFactory.create(appContextModule2Param,
                crashReporter, analyticsProvider));
        // errorListener, bundleStorage and orderRepositoryProvider are built from the module
        // alone, so they only need to come before resourceProvider, which captures all three.
        this.errorListener = DoubleCheck.provider(AppContextModule2_ProvideErrorListenerFactory.create(appContextModule2Param));
        this.bundleStorage = DoubleCheck.provider(AppContextModule2_ProvideBundleStorageFactory.create(appContextModule2Param));
        // The last migration input; the resourceProvider statement below hands it to the database
        // factory together with the two above.
        this.orderRepositoryProvider = DoubleCheck.provider(
                AppContextModule2_ProvideOrderRepositoryProviderFactory.create(appContextModule2Param));
        // The first get() on resourceProvider, from any DAO getter, shortcutDao or an unscoped DAO
        // provider, builds the AppDatabase and with it debugSettings, errorReporter (and through
        // it crashReporter and analyticsProvider) and the three migration providers.
        this.resourceProvider = DoubleCheck.provider(AppContextModule2_ProvideResourceProviderFactory.create(appContextModule2Param,
                debugSettings, errorReporter, errorListener, bundleStorage, orderRepositoryProvider));
        // Built from the module alone; apiService and remoteSettingsRepository below both capture
        // this same provider.
        this.remoteConfig = DoubleCheck.provider(AppContextModule2_ProvideRemoteConfigFactory.create(appContextModule2Param));
        // One JSON provider, shared by httpClient, apiService and userDataManager.
        this.jsonProvider = DoubleCheck.provider(ApiClientModule_ProvideJsonProviderFactory.create(apiClientModuleParam));
        // Unlike the other providers here, this one has no DoubleCheck wrapper. Every get() on
        // firstLocationReceiver calls the factory again, though always with the same memoised
        // AppDatabase. apiService captures this provider, so apiService receives the provider
        // itself, not one fixed LocationDao.
        this.firstLocationReceiver = AppContextModule2_ProvideLocationDaoFactory.create(appContextModule2Param, resourceProvider);
        // Depends only on debugSettings; apiClientProvider, webSocketService, commonInteractor,
        // paymentInteractor, mainInteractor and localeFormatter all read this one instance.
        this.localeHelper = DoubleCheck.provider(AppModule3_ProvideLocaleHelperFactory.create(appModule3Param, debugSettings));
        // Built from the module alone and read by apiClientProvider, networkProvider, apiService,
        // accountInteractor, pushMessageInteractor, voIpInteractor, commonInteractor and
        // cancelReasonsInteractor.
        this.analyticsProvider2 = DoubleCheck.provider(AppModule_ProvideDeviceInfoProviderFactory.create(appModuleParam));
        // apiClientProvider depends on localeHelper and analyticsProvider2, so both are assigned
        // just before. httpClient, commonApi, networkProvider and apiService all read this same
        // instance.
        this.apiClientProvider = DoubleCheck.provider(ApiClientModule_ProvideApiClientProviderFactory.create(apiClientModuleParam,
                application, analyticsProvider, localeHelper, debugSettings, analyticsProvider2));
        // One interceptor instance is handed to both httpClient and networkProvider.
        this.schemeOverrideInterceptor = DoubleCheck.provider(
                ApiClientModule_ProvideSchemeOverrideInterceptorFactory.create(apiClientModuleParam));
        // Built from application and debugSettings; httpClient and webSocketService share the
        // resulting LaunchTimeProvider.
        this.addressRepository2 = DoubleCheck.provider(ApiClientModule_ProvideLaunchTimeProviderFactory.create(apiClientModuleParam,
                application, debugSettings));
        // httpClient needs schemeOverrideInterceptor, jsonProvider and addressRepository2, all
        // assigned above. commonApi, apiService and imageLoader share the single HttpClient built
        // here.
        this.httpClient = DoubleCheck.provider(ApiClientModule_ProvideHttpClientFactory.create(apiClientModuleParam, application,
                debugSettings, apiClientProvider, schemeOverrideInterceptor, jsonProvider, addressRepository2));
        // Reuses the same apiClientProvider as httpClient; networkProvider is the only binding
        // here that takes commonApi.
        this.commonApi = DoubleCheck.provider(ApiClientModule_ProvideCommonApiFactory.create(apiClientModuleParam, application,
                httpClient, apiClientProvider, debugSettings));
        // Built from the module alone; only networkProvider takes it.
        this.conditionalInterceptor = DoubleCheck.provider(
                ApiClientModule_ProvideConditionalInterceptorFactory.create(apiClientModuleParam));
        // networkProvider depends on commonApi, which depends on httpClient, so these three lines
        // keep that order.
        this.networkProvider = DoubleCheck.provider(ApiClientModule_ProvideNetworkProviderFactory.create(apiClientModuleParam,
                application, debugSettings, commonApi, schemeOverrideInterceptor, analyticsProvider2, analyticsProvider,
                conditionalInterceptor));
        // The nested assignment sets actionTracker before errorListener2's factory captures it,
        // and orderInteractor later reuses that same actionTracker.
        this.errorListener2 = DoubleCheck.provider(ApiClientModule_ProvideErrorListenerFactory.create(apiClientModuleParam,
                this.actionTracker = DoubleCheck.provider(ApiClientModule_ProvideActionTrackerFactory.create(apiClientModuleParam))));
        // Depends only on crashReporter; apiService and orderInteractor share this one
        // NetworkManager.
        this.networkManager = DoubleCheck.provider(AppModule_ProvideNetworkManagerFactory.create(appModuleParam, crashReporter));
        // Built from the module alone; apiService and voIpInteractor both capture it.
        this.mobileCellHelper = DoubleCheck.provider(AppModule_ProvideMobileCellHelperFactory.create(appModuleParam));
        // apiService is the most widely shared binding; most interactors below take it. Its
        // thirteen inputs, including the unscoped firstLocationReceiver, must all be assigned
        // before this line.
        this.apiService = DoubleCheck.provider(ApiClientModule_ProvideApiServiceFactory.create(apiClientModuleParam, application,
                debugSettings, firstLocationReceiver, networkProvider, errorListener2, networkManager, httpClient, jsonProvider,
                remoteConfig, apiClientProvider, analyticsProvider2, mobileCellHelper));
        // settingsRepository is assigned inside this call and reused by more than ten later
        // factories. Every one of those lines must stay below this one.
        this.userRepository = DoubleCheck.provider(AppModule_ProvideUserRepositoryFactory.create(appModuleParam,
                this.settingsRepository = DoubleCheck.provider(AppModule_ProvideSettingsRepositoryFactory.create(appModuleParam))));
        // Takes apiService and userRepository, so it must follow both; userDataManager is its only
        // reader here.
        this.profileInteractor = DoubleCheck.provider(AppModule_ProvideProfileInteractorFactory.create(appModuleParam, apiService,
                userRepository));
        // Built from the module alone; userDataManager, commonInteractor and
        // injectPriravikProgressBar all receive this instance.
        this.analytics = DoubleCheck.provider(AppModule_ProvideAnalyticsFactory.create(appModuleParam));
        // Needs jsonProvider, profileInteractor, settingsRepository, analytics and crashReporter,
        // all assigned above; accountInteractor and commonInteractor read it.
        this.userDataManager = DoubleCheck.provider(AppModule_ProvideUserDataManagerFactory.create(appModuleParam, jsonProvider,
                profileInteractor, settingsRepository, analytics, crashReporter));
        // Depends on settingsRepository and crashReporter; orderInteractor and commonInteractor
        // share it.
        this.cityRepository = DoubleCheck.provider(AppModule_ProvideCityRepositoryFactory.create(appModuleParam,
                settingsRepository, crashReporter));
        // profileRepository is read by many later bindings, including orderInteractor,
        // authInteractor, tariffRepository and the trip and geo interactors. It must stay above
        // all of them.
        this.profileRepository = DoubleCheck.provider(AppModule_ProvideProfileRepositoryFactory.create(appModuleParam,
                debugSettings, apiService, settingsRepository, crashReporter, analyticsProvider));
        // Built from application only and kept apart from httpClient; webSocketService is its sole
        // reader.
        this.okHttpClient = DoubleCheck.provider(ApiClientModule_ProvideOkHttpClientFactory.create(apiClientModuleParam,
                application));
        // orderInteractor, webSocketService, addressRepository and geoInteractor all capture this
        // accountInteractor, so it must precede each of them.
        this.accountInteractor = DoubleCheck.provider(AppModule_ProvideAccountInteractorFactory.create(appModuleParam,
                analyticsProvider2, profileRepository, userDataManager));
        // Comes from appModule3Param rather than appModuleParam; only pushMessageInteractor takes
        // it.
        this.notificationHelper = DoubleCheck.provider(AppModule3_ProvideNotificationHelperFactory.create(appModule3Param));
        // orderInteractor, commonInteractor, paymentInteractor and callContactsInteractor share
        // this one instance.
        this.pushMessageInteractor = DoubleCheck.provider(AppModule_ProvidePushMessageInteractorFactory.create(appModuleParam,
                apiService, debugSettings, settingsRepository, analyticsProvider2, notificationHelper));
        // orderInteractor draws on pushMessageInteractor, accountInteractor, profileRepository,
        // cityRepository, networkManager and actionTracker. All of these are assigned above, and
        // webSocketService, mainInteractor and orderStatusInteractor read orderInteractor later.
        this.orderInteractor = DoubleCheck.provider(AppModule_ProvideOrderInteractorFactory.create(appModuleParam, apiService,
                actionTracker, pushMessageInteractor, accountInteractor, profileRepository, cityRepository, networkManager,
                crashReporter));
        // accountRepository is assigned inside the argument list, so it exists before
        // authInteractor's factory captures it.
        this.authInteractor = DoubleCheck.provider(AppModule_ProvideAuthInteractorFactory.create(appModuleParam,
                this.accountRepository = DoubleCheck.provider(AppModule_ProvideAccountRepositoryFactory.create(appModuleParam)),
                apiService, profileRepository));
        // Must precede webSocketService on the next statement, which captures it.
        this.voIpInteractor = DoubleCheck.provider(AppModule_ProvideVoIpInteractorFactory.create(appModuleParam,
                mobileCellHelper, analyticsProvider2));
        // Needs okHttpClient plus accountInteractor, orderInteractor, authInteractor and
        // voIpInteractor, all assigned above; commonInteractor is its only reader here, so its
        // first get() usually comes through that interactor.
        this.webSocketService = DoubleCheck.provider(AppModule_ProvideWebSocketServiceFactory.create(appModuleParam,
                okHttpClient, debugSettings, accountInteractor, orderInteractor, authInteractor, localeHelper, voIpInteractor,
                addressRepository2));
        // Takes only apiService; commonInteractor is its only reader.
        this.feedbackInteractor = DoubleCheck.provider(AppModule_ProvideFeedbackInteractorFactory.create(appModuleParam,
                apiService));
        // tariffRepository is assigned as an argument. Both tariffInteractor and the repository
        // take apiService, and both get the same memoised instance.
        this.tariffInteractor = DoubleCheck.provider(AppModule_ProvideTariffInteractorFactory.create(appModuleParam,
                this.tariffRepository = DoubleCheck.provider(AppModule_ProvideTariffRepositoryFactory.create(appModuleParam,
                        apiService, profileRepository, crashReporter)),
                apiService));
        // Assigned inside initialize, so the converter rule of getServiceDao and getZoneDao
        // already holds when the constructor returns; commonInteractor and serviceDao below
        // capture the same instance.
        this.databaseConverters = DoubleCheck.provider(
                AppContextModule2_ProvideDatabaseConvertersFactory.create(appContextModule2Param));
        // Depends on crashReporter and settingsRepository; favoritesInteractor and mainInteractor
        // both read it.
        this.favoritesRepository = DoubleCheck.provider(AppModule_ProvideFavoritesRepositoryFactory.create(appModuleParam,
                crashReporter, settingsRepository));
        // Combines apiService with favoritesRepository; only commonInteractor takes it.
        this.favoritesInteractor = DoubleCheck.provider(AppModule_ProvideFavoritesInteractorFactory.create(appModuleParam,
                apiService, favoritesRepository));
        // Built from the module alone; commonInteractor is its only reader here.
        this.favoriteShortcutsUpdater = DoubleCheck.provider(
                AppModule_ProvideFavoriteShortcutsUpdaterFactory.create(appModuleParam));
        // Depends only on settingsRepository; both trip interactors below take this instance.
        this.tripsRepository = DoubleCheck.provider(AppModule_ProvideTripsRepositoryFactory.create(appModuleParam,
                settingsRepository));
        // Reads tripsRepository and profileRepository; commonInteractor and mainInteractor share
        // the result.
        this.tripsInteractor = DoubleCheck.provider(AppModule_ProvideTripsInteractorFactory.create(appModuleParam, apiService,
                tripsRepository, profileRepository));
        // Takes the same tripsRepository and profileRepository singletons as tripsInteractor, so
        // both interactors see one repository instance each.
        this.tripDetailsInteractor = DoubleCheck.provider(AppModule_ProvideTripDetailsInteractorFactory.create(appModuleParam,
                apiService, profileRepository, tripsRepository));
        // Depends on settingsRepository and profileRepository; geoInteractor is its only reader.
        this.locationRepository = DoubleCheck.provider(AppModule_ProvideLocationRepositoryFactory.create(appModuleParam,
                settingsRepository, profileRepository));
        // Built from accountInteractor alone; geoInteractor below captures it.
        this.addressRepository = DoubleCheck.provider(AppModule_ProvideAddressRepositoryFactory.create(appModuleParam,
                accountInteractor));
        // geoInteractor needs locationRepository and addressRepository, created on the two
        // statements above, plus accountInteractor and profileRepository, so it must follow them.
        this.geoInteractor = DoubleCheck.provider(AppModule_ProvideGeoInteractorFactory.create(appModuleParam,
                locationRepository, accountInteractor, addressRepository, profileRepository));
        // commonInteractor takes nineteen providers. Its first get() builds every one of them that
        // does not exist yet, including webSocketService and, through it, orderInteractor,
        // authInteractor and voIpInteractor. It must stay after all of those assignments. The two
        // inject methods above call it, so injecting a view triggers the same chain.
        this.commonInteractor = DoubleCheck.provider(AppModule_ProvideCommonInteractorFactory.create(appModuleParam, apiService,
                networkProvider, cityRepository, profileRepository, analyticsProvider, webSocketService, analyticsProvider2,
                analytics, feedbackInteractor, pushMessageInteractor, tariffInteractor, databaseConverters, localeHelper,
                userDataManager, favoritesInteractor, favoriteShortcutsUpdater, tripsInteractor, tripDetailsInteractor,
                geoInteractor));
        // Reuses the single HttpClient, so images load through the same client as the API.
        this.imageLoader = DoubleCheck.provider(AppModule_ProvideImageLoaderFactory.create(appModuleParam, httpClient));
        // Combines settingsRepository with remoteConfig; settingsInteractor on the next statement
        // reads it.
        this.remoteSettingsRepository = DoubleCheck.provider(AppModule_ProvideRemoteSettingsRepositoryFactory.create(
                appModuleParam, settingsRepository, remoteConfig));
        // Must follow remoteSettingsRepository, which it captures along with crashReporter.
        this.settingsInteractor = DoubleCheck.provider(AppModule_ProvideSettingsInteractorFactory.create(appModuleParam,
                crashReporter, remoteSettingsRepository));
        // Reads apiService, localeHelper, pushMessageInteractor and profileRepository, all
        // assigned above.
        this.paymentInteractor = DoubleCheck.provider(AppModule_ProvidePaymentInteractorFactory.create(appModuleParam,
                apiService, localeHelper, pushMessageInteractor, profileRepository));
        // Must precede mainInteractor, which captures it a few statements below.
        this.callContactsInteractor = DoubleCheck.provider(AppModule_ProvideCallContactsInteractorFactory.create(appModuleParam,
                profileRepository, pushMessageInteractor, apiService, crashReporter, debugSettings));
        // Built from the module alone; mainInteractor is its only reader.
        this.menuStateRepository = DoubleCheck.provider(AppModule_ProvideMenuStateRepositoryFactory.create(appModuleParam));
        // mainInteractor shares callContactsInteractor, orderInteractor, favoritesRepository and
        // both trip interactors with the rest of the graph. It does not receive copies.
        this.mainInteractor = DoubleCheck.provider(AppModule_ProvideMainInteractorFactory.create(appModuleParam, localeHelper,
                callContactsInteractor, menuStateRepository, orderInteractor, favoritesRepository, tripsInteractor,
                tripDetailsInteractor, apiService));
        // Built from the module alone, and no other provider in this method captures it.
        this.stateStorage = DoubleCheck.provider(AppModule_ProvideStateStorageFactory.create(appModuleParam));
        // addressInteractor, addressesInteractor, promoCodeInteractor and auctionInteractor each
        // take only apiService and so share its one instance.
        this.addressInteractor = DoubleCheck.provider(AppModule_ProvideAddressInteractorFactory.create(appModuleParam,
                apiService));
        // Kept separate from imageLoader; neither is passed to the other here.
        this.imageCache = DoubleCheck.provider(AppModule_ProvideImageCacheFactory.create(appModuleParam));
        // Built from the module alone with no other input.
        this.webViewInteractor = DoubleCheck.provider(AppModule_ProvideWebViewInteractorFactory.create(appModuleParam));
        // This DAO is scoped, so every consumer of shortcutDao shares one ShortcutDao per
        // component.
        this.shortcutDao = DoubleCheck.provider(AppContextModule2_ProvideShortcutDaoFactory.create(appContextModule2Param,
                resourceProvider));
        // callInteractor and webSocketService read the same voIpInteractor singleton.
        this.callInteractor = DoubleCheck.provider(AppModule_ProvideCallInteractorFactory.create(appModuleParam, voIpInteractor,
                apiService));
        // Takes apiService and the device info provider held in analyticsProvider2.
        this.cancelReasonsInteractor = DoubleCheck.provider(AppModule_ProvideCancelReasonsInteractorFactory.create(
                appModuleParam, apiService, analyticsProvider2));
        // Wraps the shared localeHelper, so formatting follows the same locale state as the rest
        // of the graph.
        this.localeFormatter = DoubleCheck.provider(AppModule_ProvideLocaleFormatterFactory.create(appModuleParam,
                localeHelper));
        // Another apiService-only interactor; it is a different type from addressInteractor above.
        this.addressesInteractor = DoubleCheck.provider(AppModule_ProvideAddressesInteractorFactory.create(appModuleParam,
                apiService));
        // Takes only apiService, like the neighbouring interactors.
        this.promoCodeInteractor = DoubleCheck.provider(AppModule_ProvidePromoCodeInteractorFactory.create(appModuleParam,
                apiService));
        // Not memoised, so every get() yields a new ServiceDao, though always over the single
        // AppDatabase and DatabaseConverters captured here.
        this.serviceDao = AppContextModule2_ProvideServiceDaoFactory.create(appContextModule2Param, resourceProvider,
                databaseConverters);
        // Takes only apiService, like the other single-input interactors.
        this.auctionInteractor = DoubleCheck.provider(AppModule_ProvideAuctionInteractorFactory.create(appModuleParam,
                apiService));
        // Not memoised; each get() calls the factory again with the same database provider.
        this.profileDao = AppContextModule2_ProvideProfileDaoFactory.create(appContextModule2Param, resourceProvider);
        // Same as profileDao: unscoped, with a fresh PlaceDao on each get().
        this.placeDao = AppContextModule2_ProvidePlaceDaoFactory.create(appContextModule2Param, resourceProvider);
        // This stays last because it reads orderInteractor, which sits deep in the chain of
        // earlier assignments.
        this.orderStatusInteractor = DoubleCheck.provider(AppModule_ProvideOrderStatusInteractorFactory.create(appModuleParam,
                apiService, orderInteractor));
    }
}
