package com.priravik.priravik.di;

import com.priravik.priravik.PriravikApplication;
import com.priravik.priravik.api.ParamsProvider;
import com.priravik.priravik.api.WebSocketService;
import com.priravik.priravik.base.ActivityFieldInjector;
import com.priravik.priravik.base.ScreenFieldInjector;
import com.priravik.priravik.feature.feedback.FeedBackActivity;
import com.priravik.priravik.feature.feedback.FeedBackActivityInjector;
import com.priravik.priravik.feature.login.LoginActivity;
import com.priravik.priravik.feature.login.LoginActivityInjector;
import com.priravik.priravik.feature.notifications.NotificationsActivity;
import com.priravik.priravik.feature.notifications.NotificationsActivityInjector;
import com.priravik.priravik.feature.splash.SplashScreen;
import com.priravik.priravik.feature.splash.SplashScreenInjector;
import com.priravik.priravik.feature.ticket.TicketActivity;
import com.priravik.priravik.feature.ticket.TicketInjector;
import com.priravik.priravik.di.factory.FeedBackModule;
import com.priravik.priravik.di.factory.FeedbackPresenterFactory;
import com.priravik.priravik.di.factory.FeedbackStoreFactory;
import com.priravik.priravik.di.factory.SplashModule;
import com.priravik.priravik.di.factory.AppModule3;
import com.priravik.priravik.di.factory.SplashPresenterFactory;
import com.priravik.priravik.di.factory.SplashViewFactory;
import com.priravik.priravik.di.factory.LoginModule;
import com.priravik.priravik.di.factory.LoginPresenterFactory;
import com.priravik.priravik.di.factory.LoginFactory;
import com.priravik.priravik.di.factory.NotificationsModule;
import com.priravik.priravik.di.factory.TicketModule;
import com.priravik.priravik.di.factory.NotificationsFactory;
import com.priravik.priravik.di.factory.TicketFactory;
import com.priravik.priravik.di.factory.NotificationsStateFactory;
import com.priravik.priravik.di.factory.TicketFactory2;
import dagger.internal.DoubleCheck;
import javax.inject.Provider;
import ru.priravik.tools.remoteconfig.RemoteConfigManager;

// Dagger component that builds the activity subcomponents and injects their dependencies.
public final class AppComponentImpl implements AppComponent3 {
    private final com.priravik.priravik.di.factory.AppContextModule appModule;

    private final AppModule3 activityModule;

    /**
     * These application-level providers are shared by every subcomponent. They are handed to
     * presenter factories unresolved, and are read with get() only inside the inject methods.
     */
    private Provider<com.priravik.priravik.api.ApiService> apiService;

    private Provider<com.priravik.priravik.interactor.CallContactsInteractor> cityRepository2;

    private Provider<com.priravik.priravik.data.MessageListenerRegistry> localeManager;

    private Provider<com.priravik.priravik.interactor.BundleStorage> driverRepositoryProvider;

    /**
     * This field holds the PushMessageRepository provider, while cityRepository2 holds a
     * CallContactsInteractor. The two are not interchangeable despite their names.
     */
    private Provider<com.priravik.priravik.interactor.PushMessageRepository> cityRepository;

    private Provider<com.priravik.priravik.interactor.PushMessageInteractor> balanceRepository;

    private Provider<com.priravik.priravik.analytics2.EventParamProcessor> mapProvider;

    private Provider<com.priravik.priravik.analytics2.EventParamProcessor> geoProvider;

    private Provider<com.priravik.priravik.analytics2.EventParamProcessor> dbProvider;

    private Provider<com.priravik.priravik.location.FirstLocationReceiver> dbHelper;

    private Provider<PriravikApplication> application;

    private Provider<com.priravik.priravik.location.LocationCenter> localeHelper;

    private Provider<com.priravik.priravik.interactor.AuthInteractor> accountRepository;

    private Provider<com.priravik.priravik.interactor.AnalyticsInteractor> priceRepository2;

    private Provider<RemoteConfigManager> remoteConfig;

    private Provider<com.priravik.priravik.util2.NotificationCenter> preferencesProvider;

    private Provider<com.priravik.priravik.interactor.TripsInteractor> driverRepository;

    private Provider<com.priravik.priravik.account.PictureCacheListener> appConfig;

    private Provider<com.priravik.priravik.interactor.SettingsInteractor> orderRepository;

    private Provider<com.priravik.priravik.feature.debug.DebugManagerWrapper> debugSettings;

    private Provider<com.priravik.priravik.analytics.CountryLoginEvents> loginStateProvider;

    private Provider<com.priravik.priravik.data.LocalDataSource> settingsStore;

    private Provider<com.priravik.priravik.settings.AppPreferences> analyticsProvider2;

    private Provider<com.priravik.priravik.interactor.PaymentInteractor> profileRepository;

    private Provider<WebSocketService> webSocketService;

    private Provider<com.priravik.priravik.feature.receivers.NetworkManager> receiverRegistry;

    private Provider<com.priravik.priravik.utils.network.gateway.GatewayClient> featureFlags;

    private Provider<com.priravik.priravik.account.PictureCache> analyticsProvider;

    private Provider<com.priravik.priravik.api.hosts.HostsRepository> networkProvider;

    private Provider<ParamsProvider> apiClientProvider;

    private Provider<com.priravik.priravik.interactor.FeedbackInteractor> addressProvider;

    private Provider<com.priravik.priravik.debugstorage.TagStorage> crashReporter;

    /**
     * This is an inner class, so it and its nested subcomponents reach the application-level
     * providers through AppComponentImpl.this. A subcomponent therefore cannot outlive the graph
     * it draws from.
     */
    private final class ActivityComponentImpl implements com.priravik.priravik.di.AppComponent {
        private Provider<com.priravik.priravik.auth.AuthController> sessionProvider;

        private Provider<com.priravik.priravik.auth.AuthView> chatRepositoryProvider;

        /**
         * This wires the splash screen. A view provider and a presenter provider are scoped to one
         * instance of this class, and everything else comes from the enclosing components.
         */
        private final class SplashSubcomponent implements com.priravik.priravik.di.component.SplashComponent {
            private Provider<com.priravik.priravik.feature.splash.SplashView> splashScreenFactory;

            private Provider<com.priravik.priravik.feature.splash.SplashPresenter> splashPresenterProvider;

            private void initialize(SplashModule splashModule) {
                // This line must stay above the presenter line, because the presenter factory
                // receives the Provider object itself. Swapping the two lines would pass it a null
                // view provider.
                this.splashScreenFactory = DoubleCheck.provider(SplashViewFactory.create(splashModule));
                // The outer providers are passed unresolved, so none of these dependencies is
                // built until the presenter is first requested. DoubleCheck makes that happen once
                // per SplashSubcomponent, and every later get() returns the same presenter.
                this.splashPresenterProvider = DoubleCheck.provider(SplashPresenterFactory.create(splashModule, AppComponentImpl.this.application, AppComponentImpl.this.accountRepository, AppComponentImpl.this.priceRepository2, AppComponentImpl.this.driverRepositoryProvider, AppComponentImpl.this.analyticsProvider, AppComponentImpl.this.localeHelper, AppComponentImpl.this.dbHelper, AppComponentImpl.this.remoteConfig, splashScreenFactory));
            }

            private SplashScreen injectSplashScreen(SplashScreen instance) {
                // Shared base fields are injected first, then ScreenFieldInjector fields, then the
                // screen's own members. Each get() resolves a dependency at injection time, so an
                // outer provider left unassigned fails with a null dereference here rather than
                // when the subcomponent is built.
                ActivityFieldInjector.injectPictureCacheListener(instance, AppComponentImpl.this.appConfig.get());
                ActivityFieldInjector.injectNotificationCenter(instance, AppComponentImpl.this.preferencesProvider.get());
                ActivityFieldInjector.injectLocalDataSource(instance, AppComponentImpl.this.settingsStore.get());
                ActivityFieldInjector.injectNetworkManager(instance, AppComponentImpl.this.receiverRegistry.get());
                ActivityFieldInjector.injectWebSocketService(instance, AppComponentImpl.this.webSocketService.get());
                ActivityFieldInjector.injectMessageListenerRegistry(instance, AppComponentImpl.this.localeManager.get());
                ActivityFieldInjector.injectPushMessageInteractor(instance, AppComponentImpl.this.balanceRepository.get());
                ActivityFieldInjector.injectPictureCache(instance, AppComponentImpl.this.analyticsProvider.get());
                ActivityFieldInjector.injectTagStorage(instance, AppComponentImpl.this.crashReporter.get());
                ActivityFieldInjector.injectParamsProvider(instance, AppComponentImpl.this.apiClientProvider.get());
                ActivityFieldInjector.injectHostsRepository(instance, AppComponentImpl.this.networkProvider.get());
                ActivityFieldInjector.injectAppPreferences(instance, AppComponentImpl.this.analyticsProvider2.get());
                // sessionProvider belongs to the enclosing ActivityComponentImpl. All five screen
                // subcomponents created from one ActivityComponentImpl draw their AuthController
                // from the same provider.
                ActivityFieldInjector.injectAuthController(instance, sessionProvider.get());
                ActivityFieldInjector.injectSettingsInteractor(instance, AppComponentImpl.this.orderRepository.get());
                ActivityFieldInjector.injectLocationCenter(instance, AppComponentImpl.this.localeHelper.get());
                ActivityFieldInjector.injectDebugManagerWrapper(instance, AppComponentImpl.this.debugSettings.get());
                ActivityFieldInjector.injectGatewayClient(instance, AppComponentImpl.this.featureFlags.get());
                ScreenFieldInjector.injectPaymentInteractor(instance, AppComponentImpl.this.profileRepository.get());
                ScreenFieldInjector.injectPushMessageRepository(instance, AppComponentImpl.this.cityRepository.get());
                // provideAddressRepository() is called directly rather than through a stored
                // Provider, so each injection makes its own call to it.
                ScreenFieldInjector.injectScreenEvents(instance, AppComponentImpl.this.provideAddressRepository());
                // The presenter comes from this subcomponent's memoized provider. Injecting a
                // second SplashScreen through the same subcomponent shares one presenter, so a
                // fresh presenter needs a fresh subcomponent.
                SplashScreenInjector.injectPresenter(instance, splashPresenterProvider.get());
                // providePaymentRepository() is likewise called once per injection, not cached in
                // a field of this subcomponent.
                SplashScreenInjector.injectPaymentRepository(instance, AppComponentImpl.this.providePaymentRepository());
                return instance;
            }

            /**
             * The injected instance returned by the helper is dropped, because the fields are set
             * on the object passed in.
             */
            @Override
            public void inject(SplashScreen splashScreen) {
                injectSplashScreen(splashScreen);
            }

            /**
             * Only the enclosing ActivityComponentImpl can call this private constructor. All
             * providers are assigned here, so inject never runs against unassigned subcomponent
             * fields.
             */
            private SplashSubcomponent(SplashModule splashModule) {
                initialize(splashModule);
            }
        }

        /**
         * This wires NotificationsActivity. Its list view and presenter providers live as long as
         * this subcomponent.
         */
        private final class NotificationsSubcomponent implements com.priravik.priravik.di.Subscription {
            private Provider<com.priravik.priravik.feature.notifications.NotificationsListView> notificationsFactory;

            private Provider<com.priravik.priravik.feature.notifications.NotificationsView> notificationsPresenterProvider;

            private void initialize(NotificationsModule notificationsModule) {
                // This must be assigned before notificationsPresenterProvider, which captures this
                // field's value when it is created.
                this.notificationsFactory = DoubleCheck.provider(NotificationsStateFactory.create(notificationsModule));
                // DoubleCheck gives one NotificationsView per NotificationsSubcomponent. The
                // crash, push interactor and push repository providers are resolved only on its
                // first get().
                this.notificationsPresenterProvider = DoubleCheck.provider(NotificationsFactory.create(notificationsModule, AppComponentImpl.this.crashReporter, AppComponentImpl.this.balanceRepository, AppComponentImpl.this.cityRepository, notificationsFactory));
            }

            /**
             * This uses the same base and screen field sequence as the other screens. Only the
             * final presenter line differs.
             */
            private NotificationsActivity injectNotificationsActivity(NotificationsActivity instance) {
                ActivityFieldInjector.injectPictureCacheListener(instance, AppComponentImpl.this.appConfig.get());
                ActivityFieldInjector.injectNotificationCenter(instance, AppComponentImpl.this.preferencesProvider.get());
                ActivityFieldInjector.injectLocalDataSource(instance, AppComponentImpl.this.settingsStore.get());
                ActivityFieldInjector.injectNetworkManager(instance, AppComponentImpl.this.receiverRegistry.get());
                ActivityFieldInjector.injectWebSocketService(instance, AppComponentImpl.this.webSocketService.get());
                ActivityFieldInjector.injectMessageListenerRegistry(instance, AppComponentImpl.this.localeManager.get());
                ActivityFieldInjector.injectPushMessageInteractor(instance, AppComponentImpl.this.balanceRepository.get());
                ActivityFieldInjector.injectPictureCache(instance, AppComponentImpl.this.analyticsProvider.get());
                ActivityFieldInjector.injectTagStorage(instance, AppComponentImpl.this.crashReporter.get());
                ActivityFieldInjector.injectParamsProvider(instance, AppComponentImpl.this.apiClientProvider.get());
                ActivityFieldInjector.injectHostsRepository(instance, AppComponentImpl.this.networkProvider.get());
                ActivityFieldInjector.injectAppPreferences(instance, AppComponentImpl.this.analyticsProvider2.get());
                ActivityFieldInjector.injectAuthController(instance, sessionProvider.get());
                ActivityFieldInjector.injectSettingsInteractor(instance, AppComponentImpl.this.orderRepository.get());
                ActivityFieldInjector.injectLocationCenter(instance, AppComponentImpl.this.localeHelper.get());
                ActivityFieldInjector.injectDebugManagerWrapper(instance, AppComponentImpl.this.debugSettings.get());
                ActivityFieldInjector.injectGatewayClient(instance, AppComponentImpl.this.featureFlags.get());
                ScreenFieldInjector.injectPaymentInteractor(instance, AppComponentImpl.this.profileRepository.get());
                ScreenFieldInjector.injectPushMessageRepository(instance, AppComponentImpl.this.cityRepository.get());
                ScreenFieldInjector.injectScreenEvents(instance, AppComponentImpl.this.provideAddressRepository());
                NotificationsActivityInjector.setNotificationsPresenter(instance, notificationsPresenterProvider.get());
                return instance;
            }

            @Override
            public void inject(NotificationsActivity notificationsActivity) {
                injectNotificationsActivity(notificationsActivity);
            }

            private NotificationsSubcomponent(NotificationsModule notificationsModule) {
                initialize(notificationsModule);
            }
        }

        /**
         * This wires TicketActivity. The TicketActionsView and TicketView providers are scoped to
         * this subcomponent.
         */
        private final class TicketSubcomponent implements com.priravik.priravik.di.TicketSubscription {
            private Provider<com.priravik.priravik.feature.ticket.TicketActionsView> ticketFactory;

            private Provider<com.priravik.priravik.feature.ticket.TicketView> ticketPresenterProvider;

            private void initialize(TicketModule ticketModule) {
                // This must be assigned before the next line hands ticketFactory to
                // TicketFactory.create.
                this.ticketFactory = DoubleCheck.provider(TicketFactory2.create(ticketModule));
                // Seven outer providers stay unresolved until the first get() on
                // ticketPresenterProvider. That result is then reused for the life of this
                // subcomponent.
                this.ticketPresenterProvider = DoubleCheck.provider(TicketFactory.create(ticketModule, AppComponentImpl.this.apiService, AppComponentImpl.this.crashReporter, AppComponentImpl.this.accountRepository, AppComponentImpl.this.driverRepository, AppComponentImpl.this.orderRepository, AppComponentImpl.this.cityRepository2, ticketFactory));
            }

            /**
             * The shared fields come first. The ticket presenter is set last and is resolved from
             * the memoized provider.
             */
            private TicketActivity injectTicketActivity(TicketActivity instance) {
                ActivityFieldInjector.injectPictureCacheListener(instance, AppComponentImpl.this.appConfig.get());
                ActivityFieldInjector.injectNotificationCenter(instance, AppComponentImpl.this.preferencesProvider.get());
                ActivityFieldInjector.injectLocalDataSource(instance, AppComponentImpl.this.settingsStore.get());
                ActivityFieldInjector.injectNetworkManager(instance, AppComponentImpl.this.receiverRegistry.get());
                ActivityFieldInjector.injectWebSocketService(instance, AppComponentImpl.this.webSocketService.get());
                ActivityFieldInjector.injectMessageListenerRegistry(instance, AppComponentImpl.this.localeManager.get());
                ActivityFieldInjector.injectPushMessageInteractor(instance, AppComponentImpl.this.balanceRepository.get());
                ActivityFieldInjector.injectPictureCache(instance, AppComponentImpl.this.analyticsProvider.get());
                ActivityFieldInjector.injectTagStorage(instance, AppComponentImpl.this.crashReporter.get());
                ActivityFieldInjector.injectParamsProvider(instance, AppComponentImpl.this.apiClientProvider.get());
                ActivityFieldInjector.injectHostsRepository(instance, AppComponentImpl.this.networkProvider.get());
                ActivityFieldInjector.injectAppPreferences(instance, AppComponentImpl.this.analyticsProvider2.get());
                ActivityFieldInjector.injectAuthController(instance, sessionProvider.get());
                ActivityFieldInjector.injectSettingsInteractor(instance, AppComponentImpl.this.orderRepository.get());
                ActivityFieldInjector.injectLocationCenter(instance, AppComponentImpl.this.localeHelper.get());
                ActivityFieldInjector.injectDebugManagerWrapper(instance, AppComponentImpl.this.debugSettings.get());
                ActivityFieldInjector.injectGatewayClient(instance, AppComponentImpl.this.featureFlags.get());
                ScreenFieldInjector.injectPaymentInteractor(instance, AppComponentImpl.this.profileRepository.get());
                ScreenFieldInjector.injectPushMessageRepository(instance, AppComponentImpl.this.cityRepository.get());
                ScreenFieldInjector.injectScreenEvents(instance, AppComponentImpl.this.provideAddressRepository());
                TicketInjector.injectPresenter(instance, ticketPresenterProvider.get());
                return instance;
            }

            @Override
            public void inject(TicketActivity ticketActivity) {
                injectTicketActivity(ticketActivity);
            }

            private TicketSubcomponent(TicketModule ticketModule) {
                initialize(ticketModule);
            }
        }

        /**
         * This wires FeedBackActivity. Its presenter is a FeedbackRepository built from the
         * feedback, contacts and trips providers.
         */
        private final class FeedBackSubcomponent implements com.priravik.priravik.di.TariffsPanelComponent {
            private Provider<com.priravik.priravik.feature.feedback.FeedbackView> feedBackFactory;

            private Provider<com.priravik.priravik.feature.feedback.FeedbackRepository> feedBackPresenterProvider;

            private void initialize(FeedBackModule feedBackModule) {
                // This must be assigned before the next line, which passes feedBackFactory into
                // the presenter factory.
                this.feedBackFactory = DoubleCheck.provider(FeedbackStoreFactory.create(feedBackModule));
                // DoubleCheck keeps one FeedbackRepository per FeedBackSubcomponent. The feedback,
                // contacts and trips providers are resolved only when it is first requested.
                this.feedBackPresenterProvider = DoubleCheck.provider(FeedbackPresenterFactory.create(feedBackModule, AppComponentImpl.this.addressProvider, AppComponentImpl.this.cityRepository2, AppComponentImpl.this.driverRepository, feedBackFactory));
            }

            /**
             * Besides the shared fields, this injects a presenter and a separately provided
             * history repository.
             */
            private FeedBackActivity injectFeedBackActivity(FeedBackActivity instance) {
                ActivityFieldInjector.injectPictureCacheListener(instance, AppComponentImpl.this.appConfig.get());
                ActivityFieldInjector.injectNotificationCenter(instance, AppComponentImpl.this.preferencesProvider.get());
                ActivityFieldInjector.injectLocalDataSource(instance, AppComponentImpl.this.settingsStore.get());
                ActivityFieldInjector.injectNetworkManager(instance, AppComponentImpl.this.receiverRegistry.get());
                ActivityFieldInjector.injectWebSocketService(instance, AppComponentImpl.this.webSocketService.get());
                ActivityFieldInjector.injectMessageListenerRegistry(instance, AppComponentImpl.this.localeManager.get());
                ActivityFieldInjector.injectPushMessageInteractor(instance, AppComponentImpl.this.balanceRepository.get());
                ActivityFieldInjector.injectPictureCache(instance, AppComponentImpl.this.analyticsProvider.get());
                ActivityFieldInjector.injectTagStorage(instance, AppComponentImpl.this.crashReporter.get());
                ActivityFieldInjector.injectParamsProvider(instance, AppComponentImpl.this.apiClientProvider.get());
                ActivityFieldInjector.injectHostsRepository(instance, AppComponentImpl.this.networkProvider.get());
                ActivityFieldInjector.injectAppPreferences(instance, AppComponentImpl.this.analyticsProvider2.get());
                ActivityFieldInjector.injectAuthController(instance, sessionProvider.get());
                ActivityFieldInjector.injectSettingsInteractor(instance, AppComponentImpl.this.orderRepository.get());
                ActivityFieldInjector.injectLocationCenter(instance, AppComponentImpl.this.localeHelper.get());
                ActivityFieldInjector.injectDebugManagerWrapper(instance, AppComponentImpl.this.debugSettings.get());
                ActivityFieldInjector.injectGatewayClient(instance, AppComponentImpl.this.featureFlags.get());
                ScreenFieldInjector.injectPaymentInteractor(instance, AppComponentImpl.this.profileRepository.get());
                ScreenFieldInjector.injectPushMessageRepository(instance, AppComponentImpl.this.cityRepository.get());
                ScreenFieldInjector.injectScreenEvents(instance, AppComponentImpl.this.provideAddressRepository());
                FeedBackActivityInjector.injectPresenter(instance, feedBackPresenterProvider.get());
                // provideHistoryRepository() is called on every injection, not memoized by this
                // subcomponent.
                FeedBackActivityInjector.injectRepository(instance, AppComponentImpl.this.provideHistoryRepository());
                return instance;
            }

            @Override
            public void inject(FeedBackActivity feedBackActivity) {
                injectFeedBackActivity(feedBackActivity);
            }

            private FeedBackSubcomponent(FeedBackModule feedBackModule) {
                initialize(feedBackModule);
            }
        }

        /**
         * This wires LoginActivity. The navigator and presenter are scoped to this subcomponent.
         */
        private final class LoginSubcomponent implements com.priravik.priravik.di.component.LoginComponent {
            private Provider<com.priravik.priravik.feature.login.LoginNavigator> loginFactory;

            private Provider<com.priravik.priravik.feature.login.LoginPresenter> loginPresenterProvider;

            private void initialize(LoginModule loginModule) {
                // This must be assigned before the next line passes loginFactory to
                // provideLoginPresenter.
                this.loginFactory = DoubleCheck.provider(LoginFactory.create(loginModule));
                // DoubleCheck keeps one LoginPresenter per LoginSubcomponent, built on the first
                // get() from the bundle-storage and auth providers.
                this.loginPresenterProvider = DoubleCheck.provider(LoginPresenterFactory.provideLoginPresenter(loginModule, AppComponentImpl.this.driverRepositoryProvider, AppComponentImpl.this.accountRepository, loginFactory));
            }

            /**
             * The shared fields are followed by the presenter and a CountryLoginEvents instance.
             */
            private LoginActivity injectLoginActivity(LoginActivity instance) {
                ActivityFieldInjector.injectPictureCacheListener(instance, AppComponentImpl.this.appConfig.get());
                ActivityFieldInjector.injectNotificationCenter(instance, AppComponentImpl.this.preferencesProvider.get());
                ActivityFieldInjector.injectLocalDataSource(instance, AppComponentImpl.this.settingsStore.get());
                ActivityFieldInjector.injectNetworkManager(instance, AppComponentImpl.this.receiverRegistry.get());
                ActivityFieldInjector.injectWebSocketService(instance, AppComponentImpl.this.webSocketService.get());
                ActivityFieldInjector.injectMessageListenerRegistry(instance, AppComponentImpl.this.localeManager.get());
                ActivityFieldInjector.injectPushMessageInteractor(instance, AppComponentImpl.this.balanceRepository.get());
                ActivityFieldInjector.injectPictureCache(instance, AppComponentImpl.this.analyticsProvider.get());
                ActivityFieldInjector.injectTagStorage(instance, AppComponentImpl.this.crashReporter.get());
                ActivityFieldInjector.injectParamsProvider(instance, AppComponentImpl.this.apiClientProvider.get());
                ActivityFieldInjector.injectHostsRepository(instance, AppComponentImpl.this.networkProvider.get());
                ActivityFieldInjector.injectAppPreferences(instance, AppComponentImpl.this.analyticsProvider2.get());
                ActivityFieldInjector.injectAuthController(instance, sessionProvider.get());
                ActivityFieldInjector.injectSettingsInteractor(instance, AppComponentImpl.this.orderRepository.get());
                ActivityFieldInjector.injectLocationCenter(instance, AppComponentImpl.this.localeHelper.get());
                ActivityFieldInjector.injectDebugManagerWrapper(instance, AppComponentImpl.this.debugSettings.get());
                ActivityFieldInjector.injectGatewayClient(instance, AppComponentImpl.this.featureFlags.get());
                ScreenFieldInjector.injectPaymentInteractor(instance, AppComponentImpl.this.profileRepository.get());
                ScreenFieldInjector.injectPushMessageRepository(instance, AppComponentImpl.this.cityRepository.get());
                ScreenFieldInjector.injectScreenEvents(instance, AppComponentImpl.this.provideAddressRepository());
                LoginActivityInjector.injectPresenter(instance, loginPresenterProvider.get());
                // loginStateProvider supplies a CountryLoginEvents, which is what
                // LoginActivityInjector receives as the repository.
                LoginActivityInjector.injectRepository(instance, AppComponentImpl.this.loginStateProvider.get());
                return instance;
            }

            @Override
            public void inject(LoginActivity loginActivity) {
                injectLoginActivity(loginActivity);
            }

            private LoginSubcomponent(LoginModule loginModule) {
                initialize(loginModule);
            }
        }
    }
}
