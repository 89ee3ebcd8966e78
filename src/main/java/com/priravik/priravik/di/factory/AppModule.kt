/*
 * Builds the app's repositories, interactors and services from one PriravikApplication. Each
 * provide method takes already-built collaborators as parameters, constructs one concrete class
 * and returns it under an interface or base type. Apart from provideApplication, every call
 * creates a new object, so sharing one repository or interactor across the app depends on the
 * caller reusing what it got. Parameters are other providers' outputs, so callers must build in
 * dependency order. DebugManagerWrapper and TagStorage come first, then ProfileRepository,
 * NotificationCenter, WebSocketInteractor and TripsInteractor, then the WebSocketService from
 * provideApi, and provideMainInteractor comes last.
 */
package com.priravik.priravik.di.factory

import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.analytics2.CityTracker
import com.priravik.priravik.api.ApiService
import com.priravik.priravik.api.ConditionalInterceptor
import com.priravik.priravik.api.ErrorListener
import com.priravik.priravik.api.WebSocketService
import com.priravik.priravik.api.hosts.HostsRepository
import com.priravik.priravik.account.PictureCache
import com.priravik.priravik.account.PictureCacheImpl
import com.priravik.priravik.account.PictureCacheListener
import com.priravik.priravik.debugstorage.DebugTagStorage
import com.priravik.priravik.debugstorage.TagStorage
import com.priravik.priravik.data.AuctionOffersRepository
import com.priravik.priravik.data.AuctionOffersRepositoryImpl
import com.priravik.priravik.data.AuthDataRepositoryImpl
import com.priravik.priravik.data.FavoritesRepositoryImpl
import com.priravik.priravik.data.JsonProvider
import com.priravik.priravik.data.LocalDataSource
import com.priravik.priravik.data.LocalPushDataSource
import com.priravik.priravik.data.MenuStateRepository
import com.priravik.priravik.data.MenuStateRepositoryImpl
import com.priravik.priravik.data.MessageListenerRegistry
import com.priravik.priravik.data.NewLocalDataSourceImpl
import com.priravik.priravik.data.NotificationsRepositoryImpl
import com.priravik.priravik.data.OrderEditor
import com.priravik.priravik.data.OrderEditorImpl
import com.priravik.priravik.data.OrderStorage
import com.priravik.priravik.data.PaymentRepository
import com.priravik.priravik.data.PaymentRepositoryImpl
import com.priravik.priravik.data.ProfileRepository
import com.priravik.priravik.data.ProfileRepositoryImpl
import com.priravik.priravik.data.PushMessagesRepository
import com.priravik.priravik.data.PushMessagesRepositoryImpl
import com.priravik.priravik.data.SocketMessagesInteractorImpl
import com.priravik.priravik.data.TemplatesRepository
import com.priravik.priravik.data.TripsRepository
import com.priravik.priravik.data.TripsRepositoryImpl
import com.priravik.priravik.interactor.AccountInteractor
import com.priravik.priravik.interactor.ActivityHost
import com.priravik.priravik.interactor.AddressesInteractor
import com.priravik.priravik.interactor.AddressesInteractorImpl
import com.priravik.priravik.interactor.AnalyticsInteractor
import com.priravik.priravik.interactor.AnalyticsInteractorImpl
import com.priravik.priravik.interactor.AuctionInteractor
import com.priravik.priravik.interactor.AuctionInteractorImpl
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.AuthInteractorImpl
import com.priravik.priravik.interactor.BundleStorage
import com.priravik.priravik.interactor.CallContactsInteractor
import com.priravik.priravik.interactor.CallContactsInteractorImpl
import com.priravik.priravik.interactor.CancelReasonsInteractor
import com.priravik.priravik.interactor.CancelReasonsInteractorImpl
import com.priravik.priravik.interactor.CityInteractorImpl
import com.priravik.priravik.interactor.FavoritesInteractor
import com.priravik.priravik.interactor.FavoritesInteractorImpl
import com.priravik.priravik.interactor.FavoritesView
import com.priravik.priravik.interactor.FeedbackInteractor
import com.priravik.priravik.interactor.FeedbackInteractorImpl
import com.priravik.priravik.interactor.GeoInteractor
import com.priravik.priravik.interactor.InAppUpdateManager
import com.priravik.priravik.interactor.MenuInteractorImpl
import com.priravik.priravik.interactor.NavigateInteractorImpl
import com.priravik.priravik.interactor.NotificationsInteractorImpl
import com.priravik.priravik.interactor.OrderInteractor
import com.priravik.priravik.interactor.OrderInteractorImpl
import com.priravik.priravik.interactor.PaymentInteractor
import com.priravik.priravik.interactor.PaymentsInteractorImpl
import com.priravik.priravik.interactor.ProfileInteractorImpl
import com.priravik.priravik.interactor.PushMessageInteractor
import com.priravik.priravik.interactor.PushMessageRepository
import com.priravik.priravik.interactor.PushMessagesInteractorImpl
import com.priravik.priravik.interactor.SettingsInteractor
import com.priravik.priravik.interactor.SettingsInteractorImpl
import com.priravik.priravik.interactor.SuggestAddressInteractorImpl
import com.priravik.priravik.interactor.TariffInteractor
import com.priravik.priravik.interactor.TariffsInteractorImpl
import com.priravik.priravik.interactor.TripDetailsInteractor
import com.priravik.priravik.interactor.TripDetailsInteractorImpl
import com.priravik.priravik.interactor.TripTracker
import com.priravik.priravik.interactor.TripsInteractor
import com.priravik.priravik.interactor.TripsInteractorImpl
import com.priravik.priravik.interactor.WebSocketInteractor
import com.priravik.priravik.interactor.WebSocketInteractorImpl
import com.priravik.priravik.interactor.WebViewInteractor
import com.priravik.priravik.interactor.WebViewInteractorImpl
import com.priravik.priravik.feature.debug.DebugManagerWrapper
import com.priravik.priravik.feature.debug.DebugSettings
import com.priravik.priravik.feature.main.address.AddressInteractor
import com.priravik.priravik.feature.main.address.AddressInteractorImpl
import com.priravik.priravik.feature.main.favorites.DynamicShortcutsManager
import com.priravik.priravik.feature.main.favorites.FavoriteShortcutsUpdater
import com.priravik.priravik.feature.receivers.NetworkManager
import com.priravik.priravik.feature.voip.VoIpInteractor
import com.priravik.priravik.feature.voip.VoIpInteractorImpl
import com.priravik.priravik.util.TokenProvider
import com.priravik.priravik.util2.NotificationCenter
import com.priravik.priravik.location.FirstLocationReceiver
import com.priravik.priravik.utils.location.FirstLocationReceiverImpl
import com.priravik.priravik.location.LocationCenter
import com.priravik.priravik.utils.network.HttpRepository
import com.priravik.priravik.utils.network.gateway.GatewayClient
import com.priravik.priravik.utils.network.gateway.GatewayClientImpl
import com.priravik.priravik.settings.AppPreferences

import io.ktor.client.HttpClient

import okhttp3.OkHttpClient

import ru.priravik.tools.MobileCellHelper
import ru.priravik.tools.remoteconfig.RemoteConfigManager

/**
 * The application passed in is the only state held. Each provider either reads its
 * applicationContext or passes the application object itself, so every object built here is tied
 * to that one application.
 */
class AppModule(private val application: PriravikApplication) {

    /**
     * Wraps the HttpClient the caller hands in rather than creating one, so the client's
     * configuration belongs to whoever built that HttpClient.
     */
    fun provideHttpRepository(httpClient: HttpClient): HttpRepository {
        return HttpRepository(httpClient)
    }

    /**
     * Creates a PictureCacheImpl over the application context. provideNotificationCenter and
     * provideMainInteractor both take a PictureCache and share one cache only if the caller passes
     * them the same instance.
     */
    fun providePictureCache(): PictureCache {
        return PictureCacheImpl(application.applicationContext)
    }

    /**
     * Pairs the caller's LocationCenter with a fixed 180000L. 180000 = 3 × 60 × 1000, which fits
     * the three-minute note if the receiver reads the value as milliseconds.
     */
    fun provideFirstLocationReceiver(locationCenter: LocationCenter): FirstLocationReceiver {
        // 3 minutes
        return FirstLocationReceiverImpl(locationCenter, 180000L)
    }

    /**
     * Builds a GatewayClientImpl over the application context and returns it as a GatewayClient.
     * No provider in this class takes that type as input.
     */
    fun provideImageLoader(): GatewayClient {
        return GatewayClientImpl(application.applicationContext)
    }

    /**
     * Returns a DebugTagStorage backed by the given DebugManagerWrapper. The notification, trips,
     * favorites, network, city, profile and auth-data providers take this TagStorage as
     * memoryCache, so provideDebugManager has to run before all of them.
     */
    fun provideMemoryCache(debugManagerWrapper: DebugManagerWrapper): TagStorage {
        return DebugTagStorage(debugManagerWrapper)
    }

    /**
     * Returns MenuInteractorImpl typed as TripTracker, which provideMainInteractor takes as
     * menuInteractor. It receives the socket interactor twice: directly, and wrapped in the
     * MessageListenerRegistry from provideSocketMessagesInteractor.
     */
    fun provideMenuInteractor(
        menuStateRepository: MenuStateRepository,
        webSocketInteractor: WebSocketInteractor,
        socketMessagesInteractor: MessageListenerRegistry,
        authDataRepository: ProfileRepository
    ): TripTracker {
        return MenuInteractorImpl(
            menuStateRepository,
            webSocketInteractor,
            socketMessagesInteractor,
            authDataRepository
        )
    }

    /**
     * Needs local storage and the ProfileRepository from provideAuthDataRepository. The result
     * feeds provideMenuInteractor.
     */
    fun provideMenuStateRepository(
        localDataSource: LocalDataSource,
        authDataRepository: ProfileRepository
    ): MenuStateRepository {
        return MenuStateRepositoryImpl(localDataSource, authDataRepository)
    }

    /**
     * Passes the application itself, not its applicationContext. provideVoIpInteractor depends on
     * the helper built here.
     */
    fun provideMobileCellHelper(): MobileCellHelper {
        return MobileCellHelper(application)
    }

    /**
     * Needs the PushMessageRepository from providePushMessagesInteractor, plus local storage, the
     * picture cache and the TagStorage. provideWebSocketInteractor and provideMainInteractor both
     * require the resulting NotificationCenter, so the whole notification chain is built before
     * them.
     */
    fun provideNotificationCenter(
        gson: JsonProvider,
        pushMessagesInteractor: PushMessageRepository,
        newLocalDataSource: LocalDataSource,
        pictureCache: PictureCache,
        memoryCache: TagStorage
    ): NotificationCenter {
        return NotificationCenter(
            application.applicationContext,
            gson,
            pushMessagesInteractor,
            newLocalDataSource,
            pictureCache,
            memoryCache
        )
    }

    /**
     * Returns NotificationsInteractorImpl as PushMessageInteractor. That is a different type from
     * the PushMessageRepository consumed by provideNotificationCenter. Its LocalPushDataSource
     * comes from provideNotificationsRepository.
     */
    fun provideNotificationsInteractor(
        memoryCache: TagStorage,
        notificationsRepository: LocalPushDataSource
    ): PushMessageInteractor {
        return NotificationsInteractorImpl(
            application.applicationContext,
            memoryCache,
            notificationsRepository
        )
    }

    /**
     * Combines local storage with the RemoteConfigManager. It is returned as the
     * LocalPushDataSource that provideNotificationsInteractor takes.
     */
    fun provideNotificationsRepository(
        localDataSource: LocalDataSource,
        remoteConfigManager: RemoteConfigManager
    ): LocalPushDataSource {
        return NotificationsRepositoryImpl(localDataSource, remoteConfigManager)
    }

    /**
     * Passes all eight parameters positionally in the order received. GeoInteractor comes from
     * provideCityInteractor, OrderEditor from provideOrderRepository and TemplatesRepository from
     * provideFavoritesRepository, so those, together with the trips, tariffs and payments
     * interactors, are built earlier.
     */
    fun provideOrderInteractor(
        locationCenter: LocationCenter,
        cityInteractor: GeoInteractor,
        orderRepository: OrderEditor,
        tripsInteractor: TripsInteractor,
        favoritesRepository: TemplatesRepository,
        tariffsInteractor: TariffInteractor,
        paymentsInteractor: PaymentInteractor,
        api: ApiService
    ): OrderInteractor {
        return OrderInteractorImpl(
            locationCenter,
            cityInteractor,
            orderRepository,
            tripsInteractor,
            favoritesRepository,
            tariffsInteractor,
            paymentsInteractor,
            api
        )
    }

    /**
     * OrderEditorImpl takes no arguments, so each call yields an independent editor. Any state it
     * holds reaches provideOrderInteractor's result only through the instance the caller passes
     * there.
     */
    fun provideOrderRepository(): OrderEditor {
        return OrderEditorImpl()
    }

    /**
     * Puts the application context ahead of the three parameters. commonRepository is the
     * PaymentRepository from provideCommonRepository.
     */
    fun providePaymentsInteractor(
        api: ApiService,
        authDataRepository: ProfileRepository,
        commonRepository: PaymentRepository
    ): PaymentInteractor {
        return PaymentsInteractorImpl(
            application.applicationContext, api,
            authDataRepository,
            commonRepository
        )
    }

    /**
     * Creates AppPreferences over the application context. The settings, VoIP, analytics,
     * web-socket and main interactor providers all take an AppPreferences.
     */
    fun providePreferenceHelper(): AppPreferences {
        return AppPreferences(application.applicationContext)
    }

    /**
     * Expects the OrderStorage returned by provideProfileRepository. The AccountInteractor built
     * here becomes the profileInteractor argument of provideMainInteractor.
     */
    fun provideProfileInteractor(
        profileRepository: OrderStorage,
        api: ApiService
    ): AccountInteractor {
        return ProfileInteractorImpl(profileRepository, api)
    }

    /**
     * Returns ProfileRepositoryImpl under the OrderStorage type. It depends on the
     * ProfileRepository from provideAuthDataRepository, so that provider runs first.
     */
    fun provideProfileRepository(
        api: ApiService,
        authDataRepository: ProfileRepository,
        memoryCache: TagStorage
    ): OrderStorage {
        return ProfileRepositoryImpl(api, authDataRepository, memoryCache)
    }

    /**
     * Returns PushMessagesInteractorImpl as PushMessageRepository, the form that
     * provideNotificationCenter consumes. Its PushMessagesRepository comes from
     * providePushMessagesRepository.
     */
    fun providePushMessagesInteractor(
        serverApi: ApiService,
        pushMessagesRepository: PushMessagesRepository
    ): PushMessageRepository {
        return PushMessagesInteractorImpl(serverApi, pushMessagesRepository)
    }

    /**
     * Backed only by local storage, so it can be built as soon as provideLocalDataSource has run.
     */
    fun providePushMessagesRepository(
        localDataSource: LocalDataSource
    ): PushMessagesRepository {
        return PushMessagesRepositoryImpl(localDataSource)
    }

    /**
     * Beyond API and storage it needs the TokenProvider and DebugManagerWrapper. The
     * SettingsInteractor it returns is required by provideCityInteractor,
     * provideOrderStatusInteractor, provideTripsInteractor and provideMainInteractor.
     */
    fun provideSettingsInteractor(
        api: ApiService,
        debugManagerWrapper: DebugManagerWrapper,
        localDataSource: LocalDataSource,
        prefs: AppPreferences,
        pushManager: TokenProvider
    ): SettingsInteractor {
        // SettingsInteractorImpl receives the PriravikApplication itself rather than its
        // applicationContext. debugManagerWrapper goes before api, which is the reverse of this
        // method's parameter order.
        return SettingsInteractorImpl(
            application,
            debugManagerWrapper,
            api,
            localDataSource,
            prefs,
            pushManager
        )
    }

    /**
     * Returns DynamicShortcutsManager as the FavoriteShortcutsUpdater that provideMainInteractor
     * takes as shortcutsCreator.
     */
    fun provideShortcutsCreator(): FavoriteShortcutsUpdater {
        return DynamicShortcutsManager(application.applicationContext)
    }

    /**
     * Wraps a WebSocketInteractor in SocketMessagesInteractorImpl so it serves as the
     * MessageListenerRegistry that provideMenuInteractor needs.
     */
    fun provideSocketMessagesInteractor(
        webSocketInteractor: WebSocketInteractor
    ): MessageListenerRegistry {
        return SocketMessagesInteractorImpl(webSocketInteractor)
    }

    /**
     * Builds SuggestAddressInteractorImpl and returns it typed as FavoritesView. The
     * SettingsInteractor from provideSettingsInteractor must already exist.
     */
    fun provideOrderStatusInteractor(
        api: ApiService,
        locationCenter: LocationCenter,
        settingsInteractor: SettingsInteractor,
        authDataRepository: ProfileRepository
    ): FavoritesView {
        return SuggestAddressInteractorImpl(
            api,
            locationCenter,
            settingsInteractor,
            authDataRepository
        )
    }

    /**
     * TariffsInteractorImpl receives commonRepository and authDataRepository before api. So api
     * moves from this method's first parameter to the last argument, after the application
     * context.
     */
    fun provideTariffsInteractor(
        api: ApiService,
        commonRepository: PaymentRepository,
        authDataRepository: ProfileRepository
    ): TariffInteractor {
        return TariffsInteractorImpl(
            application.applicationContext,
            commonRepository,
            authDataRepository,
            api
        )
    }

    /**
     * Returns the very instance this module was constructed with, never a new object.
     */
    fun provideApplication(): PriravikApplication {
        return application
    }

    fun provideUserInteractor(api: ApiService): TripDetailsInteractor {
        return TripDetailsInteractorImpl(api)
    }

    /**
     * Needs the settings, web-socket, ProfileRepository, TripsRepository and NetworkManager
     * outputs already built. Its TripsInteractor is then consumed by provideOrderInteractor,
     * provideApi and provideOrdersInteractor.
     */
    fun provideTripsInteractor(
        api: ApiService,
        actionHandlerManager: ErrorListener,
        settingsInteractor: SettingsInteractor,
        webSocketInteractor: WebSocketInteractor,
        authDataRepository: ProfileRepository,
        repository: TripsRepository,
        networkManager: NetworkManager,
        memoryCache: TagStorage
    ): TripsInteractor {
        return TripsInteractorImpl(
            api, actionHandlerManager, settingsInteractor, webSocketInteractor, authDataRepository,
            repository, networkManager, memoryCache
        )
    }

    /**
     * The TripsRepository built from local storage and TagStorage is needed by both
     * provideTripsInteractor and provideMainInteractor.
     */
    fun provideTripsRepository(
        localDataSource: LocalDataSource,
        memoryCache: TagStorage
    ): TripsRepository {
        return TripsRepositoryImpl(localDataSource, memoryCache)
    }

    /**
     * Combines the application context, the MobileCellHelper from provideMobileCellHelper and
     * preferences. The VoIpInteractor feeds provideApi and provideVoIpCallInteractor.
     */
    fun provideVoIpInteractor(mobileCellHelper: MobileCellHelper, prefs: AppPreferences): VoIpInteractor {
        return VoIpInteractorImpl(application.applicationContext, mobileCellHelper, prefs)
    }

    /**
     * Needs the NotificationCenter, so it comes after the notification chain. Its
     * WebSocketInteractor goes to provideSocketMessagesInteractor, provideMenuInteractor,
     * provideTripsInteractor and provideApi.
     */
    fun provideWebSocketInteractor(
        prefs: AppPreferences,
        authDataRepository: ProfileRepository,
        notificationCenter: NotificationCenter
    ): WebSocketInteractor {
        return WebSocketInteractorImpl(prefs, authDataRepository, notificationCenter)
    }

    /**
     * Builds the WebSocketService from the caller's OkHttpClient and ConditionalInterceptor, plus
     * the socket, trips, auction, location and VoIP collaborators, so it comes late in the build
     * order. Arguments keep the parameter order after the context, and provideMainInteractor takes
     * the result as webSocketService.
     */
    fun provideApi(
        webSocketClient: OkHttpClient,
        debugManagerWrapper: DebugManagerWrapper,
        webSocketInteractor: WebSocketInteractor,
        tripsInteractor: TripsInteractor,
        auctionInteractor: AuctionInteractor,
        locationCenter: LocationCenter,
        voIpInteractor: VoIpInteractor,
        chuckInterceptorWrapper: ConditionalInterceptor
    ): WebSocketService {
        return WebSocketService(
            application.applicationContext,
            webSocketClient,
            debugManagerWrapper,
            webSocketInteractor,
            tripsInteractor,
            auctionInteractor,
            locationCenter,
            voIpInteractor,
            chuckInterceptorWrapper
        )
    }

    fun provideDriverInteractor(api: ApiService): WebViewInteractor {
        return WebViewInteractorImpl(api)
    }

    fun provideMainScreenInteractor(api: ApiService): AddressInteractor {
        return AddressInteractorImpl(api)
    }

    fun provideBannerInteractor(api: ApiService): AddressesInteractor {
        return AddressesInteractorImpl(api)
    }

    /**
     * AnalyticsInteractorImpl gets the API and preferences in the same order as this method's
     * parameters.
     */
    fun provideDeviceInteractor(api: ApiService, prefs: AppPreferences): AnalyticsInteractor {
        return AnalyticsInteractorImpl(api, prefs)
    }

    /**
     * InAppUpdateManager receives the application itself and is returned as ActivityHost.
     */
    fun provideAppStateInteractor(): ActivityHost {
        return InAppUpdateManager(application)
    }

    /**
     * AuctionInteractorImpl takes api first and the AuctionOffersRepository second, the reverse of
     * this method's first two parameters. provideApi requires the result.
     */
    fun provideAuctionInteractor(
        auctionRepository: AuctionOffersRepository,
        api: ApiService,
        authDataRepository: ProfileRepository
    ): AuctionInteractor {
        return AuctionInteractorImpl(api, auctionRepository, authDataRepository)
    }

    /**
     * AuctionOffersRepositoryImpl takes no arguments, so each call starts a separate repository.
     * Shared state depends on the caller passing one instance around.
     */
    fun provideAuctionRepository(): AuctionOffersRepository {
        return AuctionOffersRepositoryImpl()
    }

    /**
     * The ProfileRepository built here, from the application itself, debug wrapper, API, local
     * storage, TagStorage and a PictureCacheListener, is taken by eleven other providers in this
     * class. It is one of the earliest objects to build.
     */
    fun provideAuthDataRepository(
        debugManagerWrapper: DebugManagerWrapper,
        api: ApiService,
        newLocalDataSource: LocalDataSource,
        memoryCache: TagStorage,
        sharedPreferencesCache: PictureCacheListener
    ): ProfileRepository {
        return AuthDataRepositoryImpl(
            application,
            debugManagerWrapper,
            api,
            newLocalDataSource,
            memoryCache,
            sharedPreferencesCache
        )
    }

    /**
     * Assembles AuthInteractorImpl from nineteen collaborators, passed positionally after the
     * application context in exactly the parameter order. It can run only once every other main
     * provider has produced its result, and adding a dependency means changing both lists
     * together.
     */
    fun provideMainInteractor(
        api: ApiService,
        hostManager: HostsRepository,
        tripsRepository: TripsRepository,
        authDataRepository: ProfileRepository,
        userPreferencesCache: PictureCacheListener,
        webSocketService: WebSocketService,
        prefs: AppPreferences,
        pictureCache: PictureCache,
        feedbackInteractor: FeedbackInteractor,
        settingsInteractor: SettingsInteractor,
        profileInteractor: AccountInteractor,
        analyticsFilter: CityTracker,
        locationCenter: LocationCenter,
        notificationCenter: NotificationCenter,
        favoritesInteractor: FavoritesInteractor,
        shortcutsCreator: FavoriteShortcutsUpdater,
        tariffsInteractor: TariffInteractor,
        paymentsInteractor: PaymentInteractor,
        menuInteractor: TripTracker
    ): AuthInteractor {
        return AuthInteractorImpl(
            application.applicationContext,
            api,
            hostManager,
            tripsRepository,
            authDataRepository,
            userPreferencesCache,
            webSocketService,
            prefs,
            pictureCache,
            feedbackInteractor,
            settingsInteractor,
            profileInteractor,
            analyticsFilter,
            locationCenter,
            notificationCenter,
            favoritesInteractor,
            shortcutsCreator,
            tariffsInteractor,
            paymentsInteractor,
            menuInteractor
        )
    }

    fun provideVoIpCallInteractor(voIpInteractor: VoIpInteractor, api: ApiService): CallContactsInteractor {
        return CallContactsInteractorImpl(voIpInteractor, api)
    }

    /**
     * Needs the TripsInteractor, so it runs after provideTripsInteractor.
     */
    fun provideOrdersInteractor(api: ApiService, tripsInteractor: TripsInteractor): CancelReasonsInteractor {
        return CancelReasonsInteractorImpl(api, tripsInteractor)
    }

    /**
     * CityInteractorImpl receives the PriravikApplication itself, not applicationContext, plus a
     * SettingsInteractor that must already exist.
     */
    fun provideCityInteractor(
        authDataRepository: ProfileRepository,
        settingsInteractor: SettingsInteractor,
        api: ApiService,
        memoryCache: TagStorage,
        debugManagerWrapper: DebugManagerWrapper
    ): GeoInteractor {
        // Arguments follow the parameter order with the application inserted first. The
        // GeoInteractor produced here is what provideOrderInteractor takes as cityInteractor.
        return CityInteractorImpl(
            application,
            authDataRepository,
            settingsInteractor,
            api,
            memoryCache,
            debugManagerWrapper
        )
    }

    /**
     * The fully qualified parameter type is the same LocalDataSource imported above. The
     * PaymentRepository returned is commonRepository for providePaymentsInteractor and
     * provideTariffsInteractor.
     */
    fun provideCommonRepository(localDataSource: com.priravik.priravik.data.LocalDataSource): PaymentRepository {
        return PaymentRepositoryImpl(localDataSource)
    }

    /**
     * Creates a new DebugSettings over the application context on each call and wraps it.
     * provideMemoryCache, provideSettingsInteractor, provideApi, provideAuthDataRepository and
     * provideCityInteractor all take the wrapper.
     */
    fun provideDebugManager(): DebugManagerWrapper {
        return DebugManagerWrapper(DebugSettings(application.applicationContext))
    }

    /**
     * Needs the TemplatesRepository from provideFavoritesRepository. The FavoritesInteractor goes
     * to provideMainInteractor.
     */
    fun provideFavoritesInteractor(
        api: ApiService,
        repository: TemplatesRepository
    ): FavoritesInteractor {
        return FavoritesInteractorImpl(api, repository)
    }

    /**
     * FavoritesRepositoryImpl takes TagStorage before local storage. The TemplatesRepository also
     * feeds provideOrderInteractor.
     */
    fun provideFavoritesRepository(
        memoryCache: TagStorage,
        newLocalDataSource: LocalDataSource
    ): TemplatesRepository {
        return FavoritesRepositoryImpl(memoryCache, newLocalDataSource)
    }

    fun provideFeedbackInteractor(api: ApiService): FeedbackInteractor {
        return FeedbackInteractorImpl(api)
    }

    /**
     * NetworkManager gets the application context and TagStorage. provideTripsInteractor takes the
     * result.
     */
    fun provideNetworkManager(memoryCache: TagStorage): NetworkManager {
        return NetworkManager(application.applicationContext, memoryCache)
    }

    /**
     * Each call creates a new NewLocalDataSourceImpl over the application context. Most
     * repositories here take a LocalDataSource, so whether they share one depends on the caller
     * reusing a single instance.
     */
    fun provideLocalDataSource(): LocalDataSource {
        return NewLocalDataSourceImpl(application.applicationContext)
    }

    /**
     * NavigateInteractorImpl receives the application itself and is returned as BundleStorage.
     */
    fun provideSystemInteractor(): BundleStorage {
        return NavigateInteractorImpl(application)
    }
}
