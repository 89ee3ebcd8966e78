package com.priravik.priravik.di;

import com.priravik.priravik.PriravikApplication;
import com.priravik.priravik.analytics.Analytics;
import com.priravik.priravik.analytics.EventTracker;
import com.priravik.priravik.analytics.crash.CrashReporter;
import com.priravik.priravik.api.ApiService;
import com.priravik.priravik.api.ParamsProvider;
import com.priravik.priravik.api.WebSocketService;
import com.priravik.priravik.api.hosts.HostsRepository;
import com.priravik.priravik.auth.AuthController;
import com.priravik.priravik.auth.AuthView;
import com.priravik.priravik.core.repository.OrderRepository;
import com.priravik.priravik.interactor.BundleStorage;
import com.priravik.priravik.base.BaseActivity;
import com.priravik.priravik.core.ui.BaseActivityInjector;
import com.priravik.priravik.core.ui.BaseFeatureActivity;
import com.priravik.priravik.core.ui.BaseFeatureActivityInjector;
import com.priravik.priravik.core.ui.BaseFragmentInjector;
import com.priravik.priravik.base.BaseService;
import com.priravik.priravik.core.ui.BaseServiceInjector;
import com.priravik.priravik.data.ConfigStorage;
import com.priravik.priravik.data.LocalStorage;
import com.priravik.priravik.di.factory.AppContextModule;
import com.priravik.priravik.di.factory.AppModule3;
import com.priravik.priravik.di.factory.BindTripModule;
import com.priravik.priravik.di.factory.BindTripPresenterFactory;
import com.priravik.priravik.di.factory.BindTripViewFactory;
import com.priravik.priravik.di.factory.ChatModule;
import com.priravik.priravik.di.factory.FeatureFactory;
import com.priravik.priravik.di.factory.FeedbackModule;
import com.priravik.priravik.di.factory.LoginModule;
import com.priravik.priravik.di.factory.NotificationsModule;
import com.priravik.priravik.di.factory.OrderFactoryModule;
import com.priravik.priravik.di.factory.OrderPresenterFactory;
import com.priravik.priravik.di.factory.OrderViewFactory;
import com.priravik.priravik.di.factory.RouteModule;
import com.priravik.priravik.di.factory.ServiceControllerFactory;
import com.priravik.priravik.di.factory.ServiceModule;
import com.priravik.priravik.di.factory.ServiceProfileFactory;
import com.priravik.priravik.di.factory.ServiceViewFactory;
import com.priravik.priravik.di.factory.TariffDescriptionModule;
import com.priravik.priravik.di.factory.TrackingModule;
import com.priravik.priravik.di.factory.TrackingPresenterFactory;
import com.priravik.priravik.di.factory.TrackingViewFactory;
import com.priravik.priravik.di.factory.TripsModule;
import com.priravik.priravik.di.factory.TripsPresenterFactory;
import com.priravik.priravik.di.factory.TripsViewFactory;
import com.priravik.priravik.feature.main.address.AddressInteractor;
import com.priravik.priravik.interactor.AuctionInteractor;
import com.priravik.priravik.interactor.AuthInteractor;
import com.priravik.priravik.domain.interactor.CityInteractor;
import com.priravik.priravik.domain.interactor.DocumentsInteractor;
import com.priravik.priravik.interactor.GeoInteractor;
import com.priravik.priravik.interactor.OrderInteractor;
import com.priravik.priravik.interactor.PushMessageInteractor;
import com.priravik.priravik.interactor.SettingsInteractor;
import com.priravik.priravik.interactor.TariffInteractor;
import com.priravik.priravik.interactor.TripsInteractor;
import com.priravik.priravik.feature.voip.VoIpInteractor;
import com.priravik.priravik.feature.debug.DebugManagerWrapper;
import com.priravik.priravik.feature.feedback.bindtrip.BindTripFragment;
import com.priravik.priravik.feature.feedback.bindtrip.BindTripFragmentMembersInjector;
import com.priravik.priravik.feature.feedback.bindtrip.BindTripPresenter;
import com.priravik.priravik.feature.feedback.bindtrip.BindTripView;
import com.priravik.priravik.feature.main.order.OrderFragment;
import com.priravik.priravik.feature.main.order.OrderFragmentMembersInjector;
import com.priravik.priravik.feature.main.order.OrderPresenter;
import com.priravik.priravik.feature.main.order.OrderView;
import com.priravik.priravik.feature.main.router.MainRouter;
import com.priravik.priravik.feature.main.trips.TripsFragment;
import com.priravik.priravik.feature.main.trips.TripsFragmentMembersInjector;
import com.priravik.priravik.feature.main.trips.TripsPresenter;
import com.priravik.priravik.feature.main.trips.TripsView;
import com.priravik.priravik.feature.preferences.PreferencesActivity;
import com.priravik.priravik.feature.preferences.PreferencesActivityMembersInjector;
import com.priravik.priravik.feature.receivers.ReceiverRegistry;
import com.priravik.priravik.feature.services.tracking.TrackingPresenter;
import com.priravik.priravik.feature.services.tracking.TrackingService;
import com.priravik.priravik.feature.services.tracking.TrackingServiceMembersInjector;
import com.priravik.priravik.feature.services.tracking.TrackingView;
import com.priravik.priravik.feature.voip.VoIpManager;
import com.priravik.priravik.ui.base.BaseScreenFragmentInjector;
import com.priravik.priravik.util2.NotificationCenter;
import com.priravik.priravik.analytics2.EventParamProcessor;
import com.priravik.priravik.location.FirstLocationReceiver;
import com.priravik.priravik.location.LocationCenter;
import com.priravik.priravik.account.PictureCache;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.priravik.tools.MobileCellHelper;

/*
 * Application component: holds the shared providers and the nested
 * components that wire the feature screens and services.
 */
public final class AppComponentImpl implements AppComponent3 {
  /**
   * Nested injectors reach these fields through AppComponentImpl.this. They are read when an
   * injector is built or when it injects; they are not copied when the outer object is created.
   */
  private Provider<MobileCellHelper> cellHelper;

  private Provider<ApiService> apiService;

  private Provider<LocalStorage> localStorage;

  private Provider<AuctionInteractor> auctionInteractor;

  private Provider<Analytics> analyticsProvider;

  private Provider<NotificationCenter> notificationCenter;

  private Provider<AddressInteractor> addressInteractor;

  private Provider<TripsInteractor> tripsInteractor;

  private Provider<VoIpInteractor> voIpInteractor;

  private Provider<VoIpManager> voipManagerProvider;

  private Provider<WebSocketService> webSocketServiceProvider;

  private Provider<SettingsInteractor> settingsInteractor;

  private Provider<OrderInteractor> orderInteractor;

  private Provider<DebugManagerWrapper> debugManager;

  private Provider<CrashReporter> crashReporter;

  private Provider<ConfigStorage> configStorage;

  private Provider<PriravikApplication> application;

  private Provider<EventTracker> eventTracker;

  private Provider<AuthInteractor> authInteractor;

  private Provider<BundleStorage> firstBundleStorage;

  private Provider<BundleStorage> secondBundleStorage;

  private Provider<BundleStorage> thirdBundleStorage;

  private Provider<CityInteractor> cityInteractor;

  private Provider<TariffInteractor> tariffInteractor;

  private Provider<GeoInteractor> geoInteractor;

  private Provider<DocumentsInteractor> documentsInteractor;

  private Provider<PushMessageInteractor> pushMessageInteractor;

  private Provider<LocationCenter> locationCenter;

  private Provider<MainRouter> mainRouter;

  private Provider<PictureCache> pictureCache;

  private Provider<EventParamProcessor> eventParamProcessor;

  private Provider<ParamsProvider> paramsProvider;

  private Provider<FirstLocationReceiver> firstLocationReceiver;

  private Provider<HostsRepository> hostsRepository;

  private Provider<OrderRepository> orderRepository;

  private Provider<ReceiverRegistry> receiverRegistry;

  private final AppContextModule appModule;

  private final AppModule3 activityModule;

  /**
   * Owns the auth view and controller providers that its fragment injectors use for
   * BaseFragmentInjector.injectAuthController.
   */
  private final class ActivityInjector implements ActivitySubcomponent {
    private Provider<AuthView> authViewProvider;

    private Provider<AuthController> authControllerProvider;

    private final class TripsFragmentInjector implements TripsFragmentSubcomponent {
      private Provider<TripsView> viewProvider;

      private Provider<TripsPresenter> presenterProvider;

      /**
       * Runs once, from the constructor. The outer provider fields are read here, not at inject
       * time, so they must already be assigned when this injector is built. A field that is still
       * null here stays null inside the factory.
       */
      private void initialize(TripsModule module) {
        this.viewProvider = DoubleCheck.provider(TripsViewFactory.create(module));
        // The presenter factory captures viewProvider, so viewProvider must be assigned on the
        // line above. If the two lines are swapped, the factory gets a null provider. Both are
        // wrapped in DoubleCheck, so this injector yields one view and one presenter however often
        // get() is called, and the presenter's view is that same view.
        this.presenterProvider = DoubleCheck.provider(TripsPresenterFactory.create(module, AppComponentImpl.this.authInteractor, AppComponentImpl.this.tripsInteractor, AppComponentImpl.this.orderInteractor, AppComponentImpl.this.settingsInteractor, AppComponentImpl.this.documentsInteractor, AppComponentImpl.this.crashReporter, viewProvider));
      }

      @Override
      public void inject(TripsFragment fragment) {
        // The return value is dropped; the fragment is filled in place.
        injectTripsFragment(fragment);
      }

      /**
       * presenterProvider returns the same presenter on every call. Injecting a second fragment
       * through the same injector hands it the first fragment's presenter. Fields go in three
       * groups: base-fragment fields, then screen fields, then the fragment's own.
       */
      private TripsFragment injectTripsFragment(TripsFragment fragment) {
        BaseFragmentInjector.injectWebSocketService(fragment, AppComponentImpl.this.webSocketServiceProvider.get());
        BaseFragmentInjector.injectReceiverRegistry(fragment, AppComponentImpl.this.receiverRegistry.get());
        BaseFragmentInjector.injectAnalytics(fragment, AppComponentImpl.this.analyticsProvider.get());
        // The controller comes from the enclosing ActivityInjector, not from the app component.
        // Fragments injected under one ActivityInjector all receive what that provider returns.
        BaseFragmentInjector.injectAuthController(fragment, ActivityInjector.this.authControllerProvider.get());
        BaseFragmentInjector.injectLocationCenter(fragment, AppComponentImpl.this.locationCenter.get());
        BaseScreenFragmentInjector.injectProfileRepository(fragment, AppComponentImpl.this.provideProfileRepository());
        // The presenter is the single instance held by this injector.
        TripsFragmentMembersInjector.injectPresenter(fragment, presenterProvider.get());
        TripsFragmentMembersInjector.injectSessionStore(fragment, AppComponentImpl.this.provideSessionStore());
        return fragment;
      }

      private TripsFragmentInjector(TripsModule module) {
        initialize(module);
      }
    }

    private final class OrderFragmentInjector implements OrderFragmentSubcomponent {
      private Provider<OrderView> viewProvider;

      private Provider<OrderPresenter> presenterProvider;

      private void initialize(OrderFactoryModule module) {
        this.viewProvider = DoubleCheck.provider(OrderViewFactory.create(module));
        // Same ordering rule as the trips injector: viewProvider is assigned first because the
        // presenter factory captures it. The outer fields read here must already be set.
        this.presenterProvider = DoubleCheck.provider(OrderPresenterFactory.create(module, AppComponentImpl.this.authInteractor, AppComponentImpl.this.documentsInteractor, AppComponentImpl.this.tariffInteractor, AppComponentImpl.this.geoInteractor, AppComponentImpl.this.tripsInteractor, AppComponentImpl.this.orderInteractor, AppComponentImpl.this.orderRepository, AppComponentImpl.this.crashReporter, AppComponentImpl.this.firstLocationReceiver, AppComponentImpl.this.settingsInteractor, viewProvider));
      }

      @Override
      public void inject(OrderFragment fragment) {
        injectOrderFragment(fragment);
      }

      private OrderFragment injectOrderFragment(OrderFragment fragment) {
        BaseFragmentInjector.injectWebSocketService(fragment, AppComponentImpl.this.webSocketServiceProvider.get());
        BaseFragmentInjector.injectReceiverRegistry(fragment, AppComponentImpl.this.receiverRegistry.get());
        BaseFragmentInjector.injectAnalytics(fragment, AppComponentImpl.this.analyticsProvider.get());
        BaseFragmentInjector.injectAuthController(fragment, ActivityInjector.this.authControllerProvider.get());
        BaseFragmentInjector.injectLocationCenter(fragment, AppComponentImpl.this.locationCenter.get());
        BaseScreenFragmentInjector.injectProfileRepository(fragment, AppComponentImpl.this.provideProfileRepository());
        // The presenter is the single instance held by this injector. The address repository is
        // fetched from the app component on every inject.
        OrderFragmentMembersInjector.injectPresenter(fragment, presenterProvider.get());
        OrderFragmentMembersInjector.injectAddressRepository(fragment, AppComponentImpl.this.provideAddressRepository());
        return fragment;
      }

      private OrderFragmentInjector(OrderFactoryModule module) {
        initialize(module);
      }
    }

    private final class BindTripFragmentInjector implements BindTripFragmentSubcomponent {
      private Provider<BindTripView> viewProvider;

      private Provider<BindTripPresenter> presenterProvider;

      private void initialize(BindTripModule module) {
        this.viewProvider = DoubleCheck.provider(BindTripViewFactory.create(module));
        // viewProvider is assigned first because the presenter factory captures it.
        this.presenterProvider = DoubleCheck.provider(BindTripPresenterFactory.create(module, AppComponentImpl.this.crashReporter, AppComponentImpl.this.tripsInteractor, viewProvider));
      }

      @Override
      public void inject(BindTripFragment fragment) {
        injectBindTripFragment(fragment);
      }

      private BindTripFragment injectBindTripFragment(BindTripFragment fragment) {
        BaseFragmentInjector.injectWebSocketService(fragment, AppComponentImpl.this.webSocketServiceProvider.get());
        BaseFragmentInjector.injectReceiverRegistry(fragment, AppComponentImpl.this.receiverRegistry.get());
        BaseFragmentInjector.injectAnalytics(fragment, AppComponentImpl.this.analyticsProvider.get());
        BaseFragmentInjector.injectAuthController(fragment, ActivityInjector.this.authControllerProvider.get());
        BaseFragmentInjector.injectLocationCenter(fragment, AppComponentImpl.this.locationCenter.get());
        BaseScreenFragmentInjector.injectProfileRepository(fragment, AppComponentImpl.this.provideProfileRepository());
        BindTripFragmentMembersInjector.injectPresenter(fragment, presenterProvider.get());
        return fragment;
      }

      private BindTripFragmentInjector(BindTripModule module) {
        initialize(module);
      }
    }
  }

  /**
   * Holds one auth view and controller per instance. Base services and tracking services created
   * from it share that controller.
   */
  private final class ServiceComponent implements ServiceSubcomponent {
    private Provider<AuthView> authViewProvider;

    private Provider<AuthController> authControllerProvider;

    private void initialize(ServiceModule module) {
      this.authViewProvider = DoubleCheck.provider(ServiceViewFactory.create(module));
      // The controller factory captures authViewProvider, so that provider is assigned first.
      // DoubleCheck gives one view and one controller per ServiceComponent, and a new
      // ServiceComponent means a new controller.
      this.authControllerProvider = DoubleCheck.provider(ServiceControllerFactory.create(module, AppComponentImpl.this.authInteractor, AppComponentImpl.this.tariffInteractor, AppComponentImpl.this.documentsInteractor, AppComponentImpl.this.pushMessageInteractor, AppComponentImpl.this.mainRouter, authViewProvider));
    }

    private BaseService injectBaseService(BaseService service) {
      BaseServiceInjector.injectNotificationCenter(service, AppComponentImpl.this.notificationCenter.get());
      BaseServiceInjector.injectReceiverRegistry(service, AppComponentImpl.this.receiverRegistry.get());
      BaseServiceInjector.injectWebSocketService(service, AppComponentImpl.this.webSocketServiceProvider.get());
      BaseServiceInjector.injectAnalytics(service, AppComponentImpl.this.analyticsProvider.get());
      // The controller is the single instance held by this ServiceComponent.
      BaseServiceInjector.injectAuthController(service, authControllerProvider.get());
      return service;
    }

    @Override
    public TrackingServiceSubcomponent trackingSubcomponent(TrackingModule module) {
      // checkNotNull throws NullPointerException right at this call, rather than later inside
      // initialize when the module is first used. Each call builds a new injector with its own
      // view and presenter.
      Preconditions.checkNotNull(module);
      return new TrackingServiceInjector(module);
    }

    @Override
    public void inject(BaseService service) {
      injectBaseService(service);
    }

    private ServiceComponent(ServiceModule module) {
      initialize(module);
    }

    private final class TrackingServiceInjector implements TrackingServiceSubcomponent {
      private Provider<TrackingView> viewProvider;

      private Provider<TrackingPresenter> presenterProvider;

      private void initialize(TrackingModule module) {
        this.viewProvider = DoubleCheck.provider(TrackingViewFactory.create(module));
        // viewProvider is assigned first because the presenter factory captures it. The outer
        // interactor and crash reporter fields must already be set when this injector is built.
        this.presenterProvider = DoubleCheck.provider(TrackingPresenterFactory.create(module, AppComponentImpl.this.crashReporter, AppComponentImpl.this.authInteractor, AppComponentImpl.this.tripsInteractor, AppComponentImpl.this.pushMessageInteractor, AppComponentImpl.this.voIpInteractor, viewProvider));
      }

      @Override
      public void inject(TrackingService service) {
        injectTrackingService(service);
      }

      /**
       * This does not go through injectBaseService. The five BaseServiceInjector calls are
       * repeated here, so a field added to the base service list must be added to both methods.
       */
      private TrackingService injectTrackingService(TrackingService service) {
        BaseServiceInjector.injectNotificationCenter(service, AppComponentImpl.this.notificationCenter.get());
        BaseServiceInjector.injectReceiverRegistry(service, AppComponentImpl.this.receiverRegistry.get());
        BaseServiceInjector.injectWebSocketService(service, AppComponentImpl.this.webSocketServiceProvider.get());
        BaseServiceInjector.injectAnalytics(service, AppComponentImpl.this.analyticsProvider.get());
        // This uses the enclosing ServiceComponent's controller. A tracking service and base
        // services built from the same ServiceComponent therefore get the same controller
        // instance.
        BaseServiceInjector.injectAuthController(service, ServiceComponent.this.authControllerProvider.get());
        // The presenter is the single instance held by this tracking injector. Two services
        // injected through it share that presenter.
        TrackingServiceMembersInjector.injectPresenter(service, presenterProvider.get());
        TrackingServiceMembersInjector.injectProfileStore(service, AppComponentImpl.this.provideProfileStore());
        TrackingServiceMembersInjector.injectLocationCenter(service, AppComponentImpl.this.locationCenter.get());
        TrackingServiceMembersInjector.injectVoIpManager(service, AppComponentImpl.this.voipManagerProvider.get());
        return service;
      }

      private TrackingServiceInjector(TrackingModule module) {
        initialize(module);
      }
    }
  }

  /**
   * Builds the activity-level auth controller from a FeedbackModule and fills the three activity
   * kinds. It also creates the per-screen subcomponents.
   */
  private final class ActivityComponentImpl implements ActivityComponent {
    private Provider<AuthView> authViewProvider;

    private Provider<AuthController> authControllerProvider;

    /**
     * The seventeen BaseActivityInjector calls are repeated in injectBaseActivity and
     * injectPreferencesActivity, so a change to that list has to be made in all three methods.
     * This method adds the three BaseFeatureActivity fields, 17 + 3 = 20 in all.
     */
    private BaseFeatureActivity injectBaseFeatureActivity(BaseFeatureActivity activity) {
      BaseActivityInjector.injectEventTracker(activity, AppComponentImpl.this.eventTracker.get());
      BaseActivityInjector.injectNotificationCenter(activity, AppComponentImpl.this.notificationCenter.get());
      BaseActivityInjector.injectLocalStorage(activity, AppComponentImpl.this.localStorage.get());
      BaseActivityInjector.injectReceiverRegistry(activity, AppComponentImpl.this.receiverRegistry.get());
      BaseActivityInjector.injectWebSocketService(activity, AppComponentImpl.this.webSocketServiceProvider.get());
      BaseActivityInjector.injectConfigStorage(activity, AppComponentImpl.this.configStorage.get());
      BaseActivityInjector.injectCityInteractor(activity, AppComponentImpl.this.cityInteractor.get());
      BaseActivityInjector.injectAnalytics(activity, AppComponentImpl.this.analyticsProvider.get());
      BaseActivityInjector.injectCrashReporter(activity, AppComponentImpl.this.crashReporter.get());
      BaseActivityInjector.injectParamsProvider(activity, AppComponentImpl.this.paramsProvider.get());
      BaseActivityInjector.injectHostsRepository(activity, AppComponentImpl.this.hostsRepository.get());
      BaseActivityInjector.injectPictureCache(activity, AppComponentImpl.this.pictureCache.get());
      // The controller is the single instance held by this ActivityComponentImpl.
      BaseActivityInjector.injectAuthController(activity, authControllerProvider.get());
      BaseActivityInjector.injectAddressInteractor(activity, AppComponentImpl.this.addressInteractor.get());
      BaseActivityInjector.injectLocationCenter(activity, AppComponentImpl.this.locationCenter.get());
      BaseActivityInjector.injectDebugManager(activity, AppComponentImpl.this.debugManager.get());
      BaseActivityInjector.injectEventParamProcessor(activity, AppComponentImpl.this.eventParamProcessor.get());
      BaseFeatureActivityInjector.injectOrderInteractor(activity, AppComponentImpl.this.orderInteractor.get());
      BaseFeatureActivityInjector.injectAuctionInteractor(activity, AppComponentImpl.this.auctionInteractor.get());
      BaseFeatureActivityInjector.injectPromoRepository(activity, AppComponentImpl.this.providePromoRepository());
      return activity;
    }

    /**
     * Sets only the seventeen base fields, with no order, auction or promo fields.
     */
    private BaseActivity injectBaseActivity(BaseActivity activity) {
      BaseActivityInjector.injectEventTracker(activity, AppComponentImpl.this.eventTracker.get());
      BaseActivityInjector.injectNotificationCenter(activity, AppComponentImpl.this.notificationCenter.get());
      BaseActivityInjector.injectLocalStorage(activity, AppComponentImpl.this.localStorage.get());
      BaseActivityInjector.injectReceiverRegistry(activity, AppComponentImpl.this.receiverRegistry.get());
      BaseActivityInjector.injectWebSocketService(activity, AppComponentImpl.this.webSocketServiceProvider.get());
      BaseActivityInjector.injectConfigStorage(activity, AppComponentImpl.this.configStorage.get());
      BaseActivityInjector.injectCityInteractor(activity, AppComponentImpl.this.cityInteractor.get());
      BaseActivityInjector.injectAnalytics(activity, AppComponentImpl.this.analyticsProvider.get());
      BaseActivityInjector.injectCrashReporter(activity, AppComponentImpl.this.crashReporter.get());
      BaseActivityInjector.injectParamsProvider(activity, AppComponentImpl.this.paramsProvider.get());
      BaseActivityInjector.injectHostsRepository(activity, AppComponentImpl.this.hostsRepository.get());
      BaseActivityInjector.injectPictureCache(activity, AppComponentImpl.this.pictureCache.get());
      BaseActivityInjector.injectAuthController(activity, authControllerProvider.get());
      BaseActivityInjector.injectAddressInteractor(activity, AppComponentImpl.this.addressInteractor.get());
      BaseActivityInjector.injectLocationCenter(activity, AppComponentImpl.this.locationCenter.get());
      BaseActivityInjector.injectDebugManager(activity, AppComponentImpl.this.debugManager.get());
      BaseActivityInjector.injectEventParamProcessor(activity, AppComponentImpl.this.eventParamProcessor.get());
      return activity;
    }

    /**
     * Same 20 fields as injectBaseFeatureActivity plus the search repository, 21 in all.
     */
    private PreferencesActivity injectPreferencesActivity(PreferencesActivity activity) {
      BaseActivityInjector.injectEventTracker(activity, AppComponentImpl.this.eventTracker.get());
      BaseActivityInjector.injectNotificationCenter(activity, AppComponentImpl.this.notificationCenter.get());
      BaseActivityInjector.injectLocalStorage(activity, AppComponentImpl.this.localStorage.get());
      BaseActivityInjector.injectReceiverRegistry(activity, AppComponentImpl.this.receiverRegistry.get());
      BaseActivityInjector.injectWebSocketService(activity, AppComponentImpl.this.webSocketServiceProvider.get());
      BaseActivityInjector.injectConfigStorage(activity, AppComponentImpl.this.configStorage.get());
      BaseActivityInjector.injectCityInteractor(activity, AppComponentImpl.this.cityInteractor.get());
      BaseActivityInjector.injectAnalytics(activity, AppComponentImpl.this.analyticsProvider.get());
      BaseActivityInjector.injectCrashReporter(activity, AppComponentImpl.this.crashReporter.get());
      BaseActivityInjector.injectParamsProvider(activity, AppComponentImpl.this.paramsProvider.get());
      BaseActivityInjector.injectHostsRepository(activity, AppComponentImpl.this.hostsRepository.get());
      BaseActivityInjector.injectPictureCache(activity, AppComponentImpl.this.pictureCache.get());
      BaseActivityInjector.injectAuthController(activity, authControllerProvider.get());
      BaseActivityInjector.injectAddressInteractor(activity, AppComponentImpl.this.addressInteractor.get());
      BaseActivityInjector.injectLocationCenter(activity, AppComponentImpl.this.locationCenter.get());
      BaseActivityInjector.injectDebugManager(activity, AppComponentImpl.this.debugManager.get());
      BaseActivityInjector.injectEventParamProcessor(activity, AppComponentImpl.this.eventParamProcessor.get());
      BaseFeatureActivityInjector.injectOrderInteractor(activity, AppComponentImpl.this.orderInteractor.get());
      BaseFeatureActivityInjector.injectAuctionInteractor(activity, AppComponentImpl.this.auctionInteractor.get());
      BaseFeatureActivityInjector.injectPromoRepository(activity, AppComponentImpl.this.providePromoRepository());
      PreferencesActivityMembersInjector.injectSearchRepository(activity, AppComponentImpl.this.provideSearchRepository());
      return activity;
    }

    private void initialize(FeedbackModule module) {
      this.authViewProvider = DoubleCheck.provider(ServiceProfileFactory.create(module));
      // Same ordering rule as the service controller: the factory captures authViewProvider, so
      // that provider is assigned first. DoubleCheck gives one controller per
      // ActivityComponentImpl.
      this.authControllerProvider = DoubleCheck.provider(FeatureFactory.create(module, AppComponentImpl.this.authInteractor, AppComponentImpl.this.tariffInteractor, AppComponentImpl.this.documentsInteractor, AppComponentImpl.this.pushMessageInteractor, AppComponentImpl.this.mainRouter, authViewProvider));
    }

    @Override
    public TariffDescriptionComponent tariffDescriptionComponent(TariffDescriptionModule module) {
      // Null modules are rejected here. Each call builds a new subcomponent instance.
      Preconditions.checkNotNull(module);
      return new TariffDescriptionComponentImpl(module);
    }

    @Override
    public NotificationsComponent notificationsComponent(NotificationsModule module) {
      Preconditions.checkNotNull(module);
      return new NotificationsSubcomponent(module);
    }

    @Override
    public AddressSearchComponent addressSearchComponent(RouteModule module) {
      Preconditions.checkNotNull(module);
      return new AddressSearchInjector(module);
    }

    @Override
    public ChatComponent chatComponent(ChatModule module) {
      Preconditions.checkNotNull(module);
      return new ChatComponentImpl(module);
    }

    @Override
    public LoginComponent loginComponent(LoginModule module) {
      Preconditions.checkNotNull(module);
      return new LoginSubcomponent(module);
    }
  }
}
