package com.priravik.priravik.di.component;

import com.priravik.priravik.PriravikApplication;
import com.priravik.priravik.account.PictureCache;
import com.priravik.priravik.account.PictureCacheListener;
import com.priravik.priravik.debugstorage.TagStorage;
import com.priravik.priravik.api.ApiService;
import com.priravik.priravik.api.ParamsProvider;
import com.priravik.priravik.api.WebSocketService;
import com.priravik.priravik.api.hosts.HostsRepository;
import com.priravik.priravik.data.LocalDataSource;
import com.priravik.priravik.data.MessageListenerRegistry;
import com.priravik.priravik.di.factory.AboutModule;
import com.priravik.priravik.di.factory.AboutProviderFactory;
import com.priravik.priravik.di.factory.AddressEditModule;
import com.priravik.priravik.di.factory.AddressEditPresenterFactory;
import com.priravik.priravik.di.factory.AppContextModule;
import com.priravik.priravik.di.factory.AppModule;
import com.priravik.priravik.di.factory.AppModule2;
import com.priravik.priravik.di.factory.AppModule3;
import com.priravik.priravik.di.factory.CitiesModule;
import com.priravik.priravik.di.factory.CitiesPresenterFactory;
import com.priravik.priravik.di.factory.CitiesRouterFactory;
import com.priravik.priravik.di.factory.MainScreenFactory;
import com.priravik.priravik.di.factory.MainScreenModule;
import com.priravik.priravik.feature.about.AboutActivity;
import com.priravik.priravik.feature.about.AboutActivityMembersInjector;
import com.priravik.priravik.feature.about.AboutPresenter;
import com.priravik.priravik.feature.address_edit.AddressEditActivity;
import com.priravik.priravik.feature.address_edit.AddressEditActivityMembersInjector;
import com.priravik.priravik.feature.address_edit.AddressEditPresenter;
import com.priravik.priravik.feature.cities.CitiesActivity;
import com.priravik.priravik.feature.cities.CitiesActivityMembersInjector;
import com.priravik.priravik.feature.cities.CitiesPresenter;
import com.priravik.priravik.feature.cities.CitiesRouter;
import com.priravik.priravik.feature.debug.DebugManagerWrapper;
import com.priravik.priravik.feature.main.MainActivityMembersInjector;
import com.priravik.priravik.feature.main.MainActivityV2;
import com.priravik.priravik.feature.main.MainPresenter;
import com.priravik.priravik.feature.receivers.NetworkManager;
import com.priravik.priravik.interactor.ActivityHost;
import com.priravik.priravik.interactor.AuthInteractor;
import com.priravik.priravik.interactor.BundleStorage;
import com.priravik.priravik.interactor.FavoritesView;
import com.priravik.priravik.interactor.GeoInteractor;
import com.priravik.priravik.interactor.OrderInteractor;
import com.priravik.priravik.interactor.PaymentInteractor;
import com.priravik.priravik.interactor.PushMessageInteractor;
import com.priravik.priravik.interactor.PushMessageRepository;
import com.priravik.priravik.interactor.SettingsInteractor;
import com.priravik.priravik.interactor.TariffInteractor;
import com.priravik.priravik.interactor.TripTracker;
import com.priravik.priravik.interactor.TripsInteractor;
import com.priravik.priravik.base.ActivityFieldInjector;
import com.priravik.priravik.base.ScreenFieldInjector;
import com.priravik.priravik.analytics2.EventParamProcessor;
import com.priravik.priravik.ui.navigation.Navigator;
import com.priravik.priravik.ui.navigation.ScreenController;
import com.priravik.priravik.util2.NotificationCenter;
import com.priravik.priravik.utils.network.gateway.GatewayClient;
import com.priravik.priravik.location.LocationCenter;
import com.priravik.priravik.settings.AppPreferences;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Dagger component implementation: application-wide providers, activity subcomponents and builder.
 */
public final class DaggerAppComponentImpl implements AppComponent3 {
    /**
     * Each field's declared type, not its name, says which binding it holds. For example,
     * cityRepository yields PushMessageRepository and analyticsProvider yields PictureCache. Match
     * on the type when wiring a new dependency.
     */
    private Provider<ApiService> apiService;
    private Provider<LocalDataSource> settingsStore;
    private Provider<PushMessageRepository> cityRepository;
    private Provider<PictureCache> analyticsProvider;
    private Provider<NotificationCenter> preferencesProvider;
    private Provider<SettingsInteractor> orderRepository;
    private Provider<TripsInteractor> driverRepository;
    private Provider<WebSocketService> webSocketService;
    private Provider<TariffInteractor> addressRepository2;
    private Provider<PaymentInteractor> profileRepository;
    private Provider<DebugManagerWrapper> debugSettings;
    private Provider<TagStorage> crashReporter;
    private Provider<MessageListenerRegistry> localeManager;
    private Provider<PriravikApplication> application;
    private Provider<TripTracker> addressRepository3;
    private Provider<PictureCacheListener> appConfig;
    private Provider<AuthInteractor> accountRepository;
    /**
     * mapProvider, dbProvider and geoProvider all hold EventParamProcessor, so picking one of them
     * by type alone is ambiguous. Keep each existing call site on the field it already uses.
     */
    private Provider<EventParamProcessor> mapProvider;
    private Provider<EventParamProcessor> dbProvider;
    private Provider<EventParamProcessor> geoProvider;
    private Provider<PushMessageInteractor> balanceRepository;
    private Provider<FavoritesView> cardProvider;
    private Provider<GeoInteractor> addressBook;
    private Provider<OrderInteractor> documentRepository;
    private Provider<BundleStorage> driverRepositoryProvider;
    private Provider<LocationCenter> localeHelper;
    private Provider<AppPreferences> analyticsProvider2;
    private Provider<GatewayClient> featureFlags;
    private Provider<ParamsProvider> apiClientProvider;
    private Provider<ActivityHost> sessionRepository;
    private Provider<HostsRepository> networkProvider;
    private Provider<NetworkManager> receiverRegistry;
    private final AppContextModule appModule;
    private final AppModule3 activityModule;

    /**
     * Activity-level subcomponent. Its nested injectors read the outer component's provider fields
     * directly, so every activity injected through it receives the same application-wide bindings.
     */
    private final class ActivityComponentImpl implements ActivityComponent {
        private Provider<ScreenController> screenControllerProvider;
        private Provider<Navigator> navigatorProvider;

        private final class CitiesActivityInjectorImpl implements CitiesActivityInjector {
            private Provider<CitiesRouter> citiesRouterProvider;
            private Provider<CitiesPresenter> citiesPresenterProvider;

            /**
             * The router provider must be assigned before the presenter provider, because the
             * presenter factory takes citiesRouterProvider as an argument. Swapping the two lines
             * would hand the factory a null provider.
             */
            private void initialize(CitiesModule module) {
                // DoubleCheck memoizes the first get() result, so one injector instance always
                // returns the same router, and its presenter sees that same router.
                citiesRouterProvider = DoubleCheck.provider(CitiesRouterFactory.create(module));
                citiesPresenterProvider = DoubleCheck.provider(CitiesPresenterFactory.create(module, addressBook,
                        accountRepository, crashReporter, localeHelper, citiesRouterProvider));
            }

            /**
             * Order follows the activity's hierarchy: the shared activity fields come first, then
             * the screen-level fields, then the fields specific to CitiesActivity. Each get() can
             * build its object on first use, so reordering changes construction order but not
             * which instances are injected.
             */
            private CitiesActivity injectCitiesActivity(CitiesActivity activity) {
                ActivityFieldInjector.injectPictureCacheListener(activity, appConfig.get());
                ActivityFieldInjector.injectNotificationCenter(activity, preferencesProvider.get());
                ActivityFieldInjector.injectLocalDataSource(activity, settingsStore.get());
                ActivityFieldInjector.injectNetworkManager(activity, receiverRegistry.get());
                ActivityFieldInjector.injectWebSocketService(activity, webSocketService.get());
                ActivityFieldInjector.injectMessageListenerRegistry(activity, localeManager.get());
                ActivityFieldInjector.injectPushMessageInteractor(activity, balanceRepository.get());
                ActivityFieldInjector.injectPictureCache(activity, analyticsProvider.get());
                ActivityFieldInjector.injectTagStorage(activity, crashReporter.get());
                ActivityFieldInjector.injectParamsProvider(activity, apiClientProvider.get());
                ActivityFieldInjector.injectHostsRepository(activity, networkProvider.get());
                ActivityFieldInjector.injectAppPreferences(activity, analyticsProvider2.get());
                ActivityFieldInjector.injectNavigator(activity, navigatorProvider.get());
                ActivityFieldInjector.injectSettingsInteractor(activity, orderRepository.get());
                ActivityFieldInjector.injectLocationCenter(activity, localeHelper.get());
                ActivityFieldInjector.injectDebugManagerWrapper(activity, debugSettings.get());
                ActivityFieldInjector.injectGatewayClient(activity, featureFlags.get());
                ScreenFieldInjector.injectPaymentInteractor(activity, profileRepository.get());
                ScreenFieldInjector.injectPushMessageRepository(activity, cityRepository.get());
                ScreenFieldInjector.injectScreenHelper(activity, getScreenHelper());
                // The presenter comes from a DoubleCheck provider, so repeated inject calls on the
                // same injector reuse one presenter rather than creating a new one per call.
                CitiesActivityMembersInjector.injectPresenter(activity, citiesPresenterProvider.get());
                CitiesActivityMembersInjector.injectCitiesHelper(activity, getCitiesHelper());
                return activity;
            }

            @Override
            public void inject(CitiesActivity activity) {
                // The injected activity that injectCitiesActivity returns is dropped, because
                // injection mutates the passed instance in place.
                injectCitiesActivity(activity);
            }

            /**
             * initialize runs in the constructor, so the presenter providers exist before inject
             * can be called.
             */
            private CitiesActivityInjectorImpl(CitiesModule module) {
                initialize(module);
            }
        }

        private final class MainActivityInjectorImpl implements MainActivityInjector {
            private Provider<MainPresenter> mainPresenterProvider;

            private void initialize(MainScreenModule module) {
                // The presenter is memoized per injector instance. Its thirteen dependencies are
                // passed as providers, not values, so none of them is resolved until the presenter
                // itself is first requested.
                mainPresenterProvider = DoubleCheck.provider(MainScreenFactory.create(module, accountRepository,
                        cardProvider, documentRepository, addressBook, driverRepository, driverRepositoryProvider,
                        profileRepository, addressRepository2, sessionRepository, cityRepository,
                        addressRepository3, balanceRepository));
            }

            private MainActivityV2 injectMainActivityV2(MainActivityV2 activity) {
                ActivityFieldInjector.injectPictureCacheListener(activity, appConfig.get());
                ActivityFieldInjector.injectNotificationCenter(activity, preferencesProvider.get());
                ActivityFieldInjector.injectLocalDataSource(activity, settingsStore.get());
                ActivityFieldInjector.injectNetworkManager(activity, receiverRegistry.get());
                ActivityFieldInjector.injectWebSocketService(activity, webSocketService.get());
                ActivityFieldInjector.injectMessageListenerRegistry(activity, localeManager.get());
                ActivityFieldInjector.injectPushMessageInteractor(activity, balanceRepository.get());
                ActivityFieldInjector.injectPictureCache(activity, analyticsProvider.get());
                ActivityFieldInjector.injectTagStorage(activity, crashReporter.get());
                ActivityFieldInjector.injectParamsProvider(activity, apiClientProvider.get());
                ActivityFieldInjector.injectHostsRepository(activity, networkProvider.get());
                ActivityFieldInjector.injectAppPreferences(activity, analyticsProvider2.get());
                ActivityFieldInjector.injectNavigator(activity, navigatorProvider.get());
                ActivityFieldInjector.injectSettingsInteractor(activity, orderRepository.get());
                ActivityFieldInjector.injectLocationCenter(activity, localeHelper.get());
                ActivityFieldInjector.injectDebugManagerWrapper(activity, debugSettings.get());
                ActivityFieldInjector.injectGatewayClient(activity, featureFlags.get());
                ScreenFieldInjector.injectPaymentInteractor(activity, profileRepository.get());
                ScreenFieldInjector.injectPushMessageRepository(activity, cityRepository.get());
                ScreenFieldInjector.injectScreenHelper(activity, getScreenHelper());
                // Same rule as the other screens: one MainPresenter per injector instance, shared
                // across repeated inject calls.
                MainActivityMembersInjector.injectPresenter(activity, mainPresenterProvider.get());
                MainActivityMembersInjector.injectMainScreenHelper(activity, getMainScreenHelper());
                return activity;
            }

            @Override
            public void inject(MainActivityV2 activity) {
                injectMainActivityV2(activity);
            }

            private MainActivityInjectorImpl(MainScreenModule module) {
                initialize(module);
            }
        }

        private final class AddressEditActivityInjectorImpl implements AddressEditActivityInjector {
            private Provider<AddressEditPresenter> addressEditPresenterProvider;

            private void initialize(AddressEditModule module) {
                // The only application-level input to this presenter is the ApiService provider.
                addressEditPresenterProvider = DoubleCheck.provider(AddressEditPresenterFactory.create(module, apiService));
            }

            private AddressEditActivity injectAddressEditActivity(AddressEditActivity activity) {
                ActivityFieldInjector.injectPictureCacheListener(activity, appConfig.get());
                ActivityFieldInjector.injectNotificationCenter(activity, preferencesProvider.get());
                ActivityFieldInjector.injectLocalDataSource(activity, settingsStore.get());
                ActivityFieldInjector.injectNetworkManager(activity, receiverRegistry.get());
                ActivityFieldInjector.injectWebSocketService(activity, webSocketService.get());
                ActivityFieldInjector.injectMessageListenerRegistry(activity, localeManager.get());
                ActivityFieldInjector.injectPushMessageInteractor(activity, balanceRepository.get());
                ActivityFieldInjector.injectPictureCache(activity, analyticsProvider.get());
                ActivityFieldInjector.injectTagStorage(activity, crashReporter.get());
                ActivityFieldInjector.injectParamsProvider(activity, apiClientProvider.get());
                ActivityFieldInjector.injectHostsRepository(activity, networkProvider.get());
                ActivityFieldInjector.injectAppPreferences(activity, analyticsProvider2.get());
                ActivityFieldInjector.injectNavigator(activity, navigatorProvider.get());
                ActivityFieldInjector.injectSettingsInteractor(activity, orderRepository.get());
                ActivityFieldInjector.injectLocationCenter(activity, localeHelper.get());
                ActivityFieldInjector.injectDebugManagerWrapper(activity, debugSettings.get());
                ActivityFieldInjector.injectGatewayClient(activity, featureFlags.get());
                ScreenFieldInjector.injectPaymentInteractor(activity, profileRepository.get());
                ScreenFieldInjector.injectPushMessageRepository(activity, cityRepository.get());
                ScreenFieldInjector.injectScreenHelper(activity, getScreenHelper());
                // On this screen the helper is injected before the presenter, the reverse of the
                // cities and main screens. The helper comes from a plain method call and the
                // presenter from a memoized provider.
                AddressEditActivityMembersInjector.injectAddressEditHelper(activity, getAddressEditHelper());
                AddressEditActivityMembersInjector.injectPresenter(activity, addressEditPresenterProvider.get());
                return activity;
            }

            @Override
            public void inject(AddressEditActivity activity) {
                injectAddressEditActivity(activity);
            }

            private AddressEditActivityInjectorImpl(AddressEditModule module) {
                initialize(module);
            }
        }

        private final class AboutActivityInjectorImpl implements AboutActivityInjector {
            private Provider<AboutPresenter> aboutPresenterProvider;

            private void initialize(AboutModule module) {
                // The presenter depends only on the AuthInteractor provider, plus whatever the
                // module supplies.
                aboutPresenterProvider = DoubleCheck.provider(AboutProviderFactory.create(module, accountRepository));
            }

            private AboutActivity injectAboutActivity(AboutActivity activity) {
                ActivityFieldInjector.injectPictureCacheListener(activity, appConfig.get());
                ActivityFieldInjector.injectNotificationCenter(activity, preferencesProvider.get());
                ActivityFieldInjector.injectLocalDataSource(activity, settingsStore.get());
                ActivityFieldInjector.injectNetworkManager(activity, receiverRegistry.get());
                ActivityFieldInjector.injectWebSocketService(activity, webSocketService.get());
                ActivityFieldInjector.injectMessageListenerRegistry(activity, localeManager.get());
                ActivityFieldInjector.injectPushMessageInteractor(activity, balanceRepository.get());
                ActivityFieldInjector.injectPictureCache(activity, analyticsProvider.get());
                ActivityFieldInjector.injectTagStorage(activity, crashReporter.get());
                ActivityFieldInjector.injectParamsProvider(activity, apiClientProvider.get());
                ActivityFieldInjector.injectHostsRepository(activity, networkProvider.get());
                ActivityFieldInjector.injectAppPreferences(activity, analyticsProvider2.get());
                ActivityFieldInjector.injectNavigator(activity, navigatorProvider.get());
                ActivityFieldInjector.injectSettingsInteractor(activity, orderRepository.get());
                ActivityFieldInjector.injectLocationCenter(activity, localeHelper.get());
                ActivityFieldInjector.injectDebugManagerWrapper(activity, debugSettings.get());
                ActivityFieldInjector.injectGatewayClient(activity, featureFlags.get());
                ScreenFieldInjector.injectPaymentInteractor(activity, profileRepository.get());
                ScreenFieldInjector.injectPushMessageRepository(activity, cityRepository.get());
                ScreenFieldInjector.injectScreenHelper(activity, getScreenHelper());
                // AboutActivity has no screen-specific helper, so the presenter is its only extra
                // field.
                AboutActivityMembersInjector.injectPresenter(activity, aboutPresenterProvider.get());
                return activity;
            }

            @Override
            public void inject(AboutActivity activity) {
                injectAboutActivity(activity);
            }

            private AboutActivityInjectorImpl(AboutModule module) {
                initialize(module);
            }
        }
    }

    /**
     * Collects the four modules and builds the component. Three modules are required; only
     * AppModule2 has a default.
     */
    public static final class Builder {
        /**
         * Field names differ from the setter names they pair with: contextModule holds AppModule3
         * and appModule holds AppContextModule.
         */
        private AppModule3 contextModule;
        private AppModule repositoryModule;
        private AppModule2 presentationModule;
        private AppContextModule appModule;

        public Builder setAppModule(AppContextModule appModule) {
            // Passing null throws immediately. A null can never reach build(), so at build time
            // "unset" is the only failure left.
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }

        public Builder setRepositoryModule(AppModule repositoryModule) {
            this.repositoryModule = Preconditions.checkNotNull(repositoryModule);
            return this;
        }

        /**
         * The checks run in this order: AppModule3, AppModule, then the default, then
         * AppContextModule. A missing module throws IllegalStateException naming its class, and
         * only the first missing one is reported.
         */
        public AppComponent3 build() {
            Preconditions.checkBuilderRequirement(contextModule, AppModule3.class);
            Preconditions.checkBuilderRequirement(repositoryModule, AppModule.class);
            // AppModule2 is optional. When unset, a fresh instance is created here, so a builder
            // reused after build() keeps that instance for the next build.
            if (presentationModule == null) {
                this.presentationModule = new AppModule2();
            }
            Preconditions.checkBuilderRequirement(appModule, AppContextModule.class);
            // Argument order must match the component constructor's parameter order: context,
            // repository, presentation, app.
            return new DaggerAppComponentImpl(contextModule, repositoryModule, presentationModule, appModule);
        }

        public Builder setContextModule(AppModule3 contextModule) {
            this.contextModule = Preconditions.checkNotNull(contextModule);
            return this;
        }

        public Builder setPresentationModule(AppModule2 presentationModule) {
            // Overrides the default AppModule2 that build() would otherwise create.
            this.presentationModule = Preconditions.checkNotNull(presentationModule);
            return this;
        }

        /**
         * A private constructor, so a Builder can be obtained only from inside this class.
         */
        private Builder() {
        }
    }
}
