package com.priravik.priravik.di;

import com.priravik.priravik.PriravikApplication;
import com.priravik.priravik.api.ApiService;
import com.priravik.priravik.api.WebSocketService;
import com.priravik.priravik.dialogs.BaseFragment;
import com.priravik.priravik.dialogs.BottomSheetFragment;
import com.priravik.priravik.dialogs.NavigationFieldInjector;
import com.priravik.priravik.core.Analytics;
import com.priravik.priravik.core.AppConfig;
import com.priravik.priravik.core.crash.CrashReporter;
import com.priravik.priravik.di.factory.AccountModule;
import com.priravik.priravik.di.factory.AccountProviderFactory;
import com.priravik.priravik.di.factory.AppContextModule;
import com.priravik.priravik.di.factory.AuthViewModule;
import com.priravik.priravik.di.factory.BottomSheetModule;
import com.priravik.priravik.di.factory.CallMethodsModule;
import com.priravik.priravik.di.factory.CancelReasonsModule;
import com.priravik.priravik.di.factory.CoreModule;
import com.priravik.priravik.di.factory.DeliveryOptionsModule;
import com.priravik.priravik.di.factory.DriverModule;
import com.priravik.priravik.di.factory.EmergencyPhonesPresenterFactory;
import com.priravik.priravik.di.factory.FavoritesModule;
import com.priravik.priravik.di.factory.HistoryModule;
import com.priravik.priravik.di.factory.HistoryPresenterFactory;
import com.priravik.priravik.di.factory.LoginCodeModule;
import com.priravik.priravik.di.factory.LoginPhoneModule;
import com.priravik.priravik.di.factory.MapFactory;
import com.priravik.priravik.di.factory.MeetPointModule;
import com.priravik.priravik.di.factory.OptionsPresenterFactory;
import com.priravik.priravik.di.factory.OptionsPresenterFactory2;
import com.priravik.priravik.di.factory.OptionsProviderFactory;
import com.priravik.priravik.di.factory.OrderFormModule;
import com.priravik.priravik.di.factory.PaymentAccountFactory;
import com.priravik.priravik.di.factory.PaymentHistoryModule;
import com.priravik.priravik.di.factory.PaymentsFragmentModule;
import com.priravik.priravik.di.factory.PaymentsPanelPresenterModule;
import com.priravik.priravik.di.factory.PaymentsPanelViewModule;
import com.priravik.priravik.di.factory.PremiumModule;
import com.priravik.priravik.di.factory.PremiumPresenterModule;
import com.priravik.priravik.di.factory.PremiumViewModule;
import com.priravik.priravik.di.factory.ProfileFactory;
import com.priravik.priravik.di.factory.ProfileFragmentModule;
import com.priravik.priravik.di.factory.PushModule;
import com.priravik.priravik.di.factory.ReplenishObserver;
import com.priravik.priravik.di.factory.RequiredProfileModule;
import com.priravik.priravik.di.factory.RouteFactory;
import com.priravik.priravik.di.factory.RouteRepositoryFactory;
import com.priravik.priravik.di.factory.SubscriptionListener;
import com.priravik.priravik.di.factory.TariffFactory;
import com.priravik.priravik.di.factory.TariffFactory2;
import com.priravik.priravik.di.factory.TariffModule;
import com.priravik.priravik.di.factory.TariffPresenterFactory;
import com.priravik.priravik.di.factory.TariffsListModule;
import com.priravik.priravik.di.factory.TripFactory;
import com.priravik.priravik.di.factory.TripModule;
import com.priravik.priravik.di.factory.TripPresenterFactory;
import com.priravik.priravik.di.factory.TripStoreFactory;
import com.priravik.priravik.di.factory.TripsModule;
import com.priravik.priravik.di.factory.WebViewModule;
import com.priravik.priravik.interactor.AccountInteractor;
import com.priravik.priravik.domain.interactor.AddressBook;
import com.priravik.priravik.domain.interactor.AddressProvider;
import com.priravik.priravik.domain.interactor.AddressRepository;
import com.priravik.priravik.domain.interactor.CardInteractor;
import com.priravik.priravik.domain.interactor.CityRepository;
import com.priravik.priravik.domain.interactor.DocumentInteractor;
import com.priravik.priravik.domain.interactor.DriverRepository;
import com.priravik.priravik.domain.interactor.PriceRepository;
import com.priravik.priravik.domain.interactor.ProfileInteractor;
import com.priravik.priravik.domain.interactor.TripCache;
import com.priravik.priravik.feature.debug.DebugSettings;
import com.priravik.priravik.feature.main.router.MainRouter;
import com.priravik.priravik.feature.options.order.OptionsBottomSheet;
import com.priravik.priravik.feature.options.order.OptionsSettingsInjector;
import com.priravik.priravik.feature.options.order.OptionsView;
import com.priravik.priravik.feature.options.order.PhoneSourceProvider;
import com.priravik.priravik.feature.payments.account.replenish.BankInjector;
import com.priravik.priravik.feature.payments.account.panel.PaymentAccountFragment;
import com.priravik.priravik.feature.payments.account.panel.PaymentAccountPresenter;
import com.priravik.priravik.feature.payments.account.panel.PaymentAccountView;
import com.priravik.priravik.feature.premium.PremiumPresenter;
import com.priravik.priravik.feature.premium.PremiumProgramFragment;
import com.priravik.priravik.feature.premium.PremiumProgramFragmentInjector;
import com.priravik.priravik.feature.premium.PremiumView;
import com.priravik.priravik.feature.receivers.ReceiverRegistry;
import com.priravik.priravik.feature.tariffs.panel.TariffListInjector;
import com.priravik.priravik.feature.tariffs.panel.TariffsBottomSheet;
import com.priravik.priravik.feature.tariffs.panel.TariffsPanelPresenter;
import com.priravik.priravik.feature.tariffs.panel.TariffsPanelView;
import com.priravik.priravik.feature.trip.call.CallMethodsBottomSheet;
import com.priravik.priravik.feature.trip.call.CallMethodsPresenter;
import com.priravik.priravik.feature.trip.call.CallMethodsView;
import com.priravik.priravik.feature.trip.call.TripGroupInjector;
import com.priravik.priravik.feature.trip.cancel.CancelReasonsPanel;
import com.priravik.priravik.feature.trip.cancel.CancelReasonsPresenter;
import com.priravik.priravik.feature.trip.cancel.CancelReasonsView;
import com.priravik.priravik.feature.trip.cancel.TripPaymentInjector;
import com.priravik.priravik.auth.AuthController;
import com.priravik.priravik.auth.AuthView;
import com.priravik.priravik.base.BaseViewFragment;
import com.priravik.priravik.base.FragmentFieldInjector;
import com.priravik.priravik.ui.common.items.ItemsSource;
import com.priravik.priravik.delivery.options.BindingFieldInjector;
import com.priravik.priravik.delivery.options.DeliveryOptionsFragment;
import com.priravik.priravik.delivery.options.DeliveryOptionsPresenter;
import com.priravik.priravik.delivery.options.DeliveryOptionsView;
import com.priravik.priravik.ui.history.HistoryPresenter;
import com.priravik.priravik.ui.history.HistoryView;
import com.priravik.priravik.injection.misc.MiscFieldInjector;
import com.priravik.priravik.injection.misc.TripListeners;
import com.priravik.priravik.injection.session.MeetPointDialog;
import com.priravik.priravik.injection.session.MeetPointPresenter;
import com.priravik.priravik.injection.session.MeetPointView;
import com.priravik.priravik.injection.session.SessionFieldInjector;
import com.priravik.priravik.payments.panel.PaymentsPanelFragment;
import com.priravik.priravik.payments.panel.PaymentsPanelPresenter;
import com.priravik.priravik.payments.panel.PaymentsPanelView;
import com.priravik.priravik.payments.panel.RouteFieldInjector;
import com.priravik.priravik.utils.locale.LocaleHelper;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Root component. Subcomponent injectors keep only their own view and presenter providers. Every
 * other dependency comes from these fields, which the injectors read through
 * AppComponentImpl.this.
 */
public final class AppComponentImpl implements AppComponent3 {
    /**
     * Each initialize passes these fields' current values into a factory. So every one of them
     * must be assigned before the first subcomponent is created, or that factory receives null.
     */
    private Provider<ApiService> apiService;
    private Provider<TripCache> tripCache;
    private Provider<Analytics> analyticsProvider;
    private Provider<WebSocketService> webSocketService;
    private Provider<AddressProvider> addressProvider;
    private Provider<PriceRepository> priceRepository;
    private Provider<AddressRepository> addressRepository2;
    private Provider<ProfileInteractor> profileInteractor;
    private Provider<DebugSettings> debugSettings;
    private Provider<CrashReporter> crashReporter;
    private Provider<PriravikApplication> application;
    private Provider<AppConfig> appConfig;
    private Provider<AccountInteractor> accountInteractor;
    private Provider<ItemsSource> primaryItemsSource;
    private Provider<ItemsSource> secondaryItemsSource;
    private Provider<ItemsSource> tertiaryItemsSource;
    private Provider<CardInteractor> cardProvider;
    private Provider<AddressBook> addressBook;
    private Provider<DocumentInteractor> document;
    private Provider<DriverRepository> driverRepository;
    private Provider<LocaleHelper> localeHelper;
    private Provider<MainRouter> mainRouter;
    private Provider<CityRepository> cityRepository2;
    private Provider<ReceiverRegistry> receiverRegistry;
    private final AppContextModule appModule;
    private final CoreModule coreModule;

  /**
   * Builds the panel, dialog and bottom-sheet subcomponents. As an inner class it needs an
   * enclosing AppComponentImpl, whose providers it hands to each injector.
   */
  private final class FeatureSubcomponentFactory implements ComponentProvider {
    private FeatureSubcomponentFactory(BottomSheetModule appModules2) {

    }

    @Override
    public void injectEvents(BottomSheetFragment instance) {
    }

    @Override
    public DeliveryOptionsComponent createPaymentSubcomponent(DeliveryOptionsModule module) {
      // Preconditions.checkNotNull throws NullPointerException on a null module, so the failure
      // surfaces here rather than inside a factory's create call. Every create method in this
      // class does the same. Each call returns a new injector with its own single-instance
      // providers.
      Preconditions.checkNotNull(module);
      return new PaymentInjector(module);
    }

    @Override
    public OptionsComponent createOptionsSubcomponent(OptionsPresenterFactory module) {
      Preconditions.checkNotNull(module);
      return new OptionsInjector(module);
    }

    @Override
    public PaymentsFragmentComponent createProfileSubcomponent(PaymentsFragmentModule module) {
      Preconditions.checkNotNull(module);
      return new ProfileInjector(module);
    }

    @Override
    public HistorySubcomponent createHistorySubcomponent(HistoryModule module) {
      Preconditions.checkNotNull(module);
      return new HistoryInjector(module);
    }

    @Override
    public TariffsPanelComponent createTariffsSubcomponent(TariffsListModule module) {
      Preconditions.checkNotNull(module);
      return new TariffsInjector(module);
    }

    @Override
    public TripDetailsComponent createTripDetailsSubcomponent(TripModule module) {
      Preconditions.checkNotNull(module);
      return new TripDetailsInjector(module);
    }

    @Override
    public CancelReasonsPanelComponent createTripSubcomponent(CancelReasonsModule module) {
      Preconditions.checkNotNull(module);
      return new TripInjector(module);
    }

    @Override
    public MeetPointComponent createOrderSubcomponent(MeetPointModule module) {
      Preconditions.checkNotNull(module);
      return new OrderInjector(module);
    }

    private final class HistoryInjector implements HistorySubcomponent {
      private Provider<HistoryView> historyViewModelProvider;
      private Provider<HistoryPresenter> historyPresenterProvider;

      private HistoryInjector(HistoryModule module) {
          initialize(module);
      }

      private void initialize(HistoryModule module) {
        // The same order holds in every initialize here: the view provider comes first because the
        // presenter factory takes it as an argument. DoubleCheck makes both providers
        // single-instance per injector. Repeated inject calls on one HistoryInjector share a
        // presenter, while a new HistoryInjector gets fresh ones.
        this.historyViewModelProvider = DoubleCheck.provider(TariffFactory.create(module));
        this.historyPresenterProvider =
            DoubleCheck.provider(HistoryPresenterFactory.create(
                module,
                AppComponentImpl.this.addressProvider,
                historyViewModelProvider));
      }

      private TripListeners injectHistory(TripListeners instance) {
        // The first get() constructs the presenter, which resolves the history view and
        // addressProvider. Later injections on this HistoryInjector reuse both.
        MiscFieldInjector.injectPresenter(instance, historyPresenterProvider.get());
        return instance;
      }

      @Override
      public void inject(TripListeners fragment) {
          injectHistory(fragment);
      }
    }

    private final class TariffsInjector implements TariffsPanelComponent {
      private Provider<TariffsPanelView> tariffsViewModelProvider;
      private Provider<TariffsPanelPresenter> tariffsPresenterProvider;

      private TariffsInjector(TariffsListModule module) {
          initialize(module);
      }

      private void initialize(TariffsListModule module) {
        // The view provider is built first because TariffPresenterFactory.create takes it as an
        // argument.
        this.tariffsViewModelProvider = DoubleCheck.provider(TariffFactory2.create(module));
        this.tariffsPresenterProvider =
            DoubleCheck.provider(TariffPresenterFactory.create(
                module,
                AppComponentImpl.this.addressRepository2,
                AppComponentImpl.this.crashReporter,
                AppComponentImpl.this.apiService,
                tariffsViewModelProvider));
      }

      private TariffsBottomSheet injectTariffs(TariffsBottomSheet instance) {
        TariffListInjector.injectPresenter(instance, tariffsPresenterProvider.get());
        // provideRideRepository is called on every injection, outside any DoubleCheck provider.
        // This class does not make that repository shared between injections.
        TariffListInjector.injectRideRepository(instance, AppComponentImpl.this.provideRideRepository());
        return instance;
      }

      @Override
      public void inject(TariffsBottomSheet fragment) {
          injectTariffs(fragment);
      }
    }

    private final class TripDetailsInjector implements TripDetailsComponent {
      private Provider<CallMethodsView> tripDetailsViewModelProvider;
      private Provider<CallMethodsPresenter> tripDetailsPresenterProvider;

      private TripDetailsInjector(TripModule module) {
          initialize(module);
      }

      private void initialize(TripModule module) {
        // The view provider is built first because TripFactory.create takes it as an argument.
        this.tripDetailsViewModelProvider = DoubleCheck.provider(CallMethodsModule.create(module));
        this.tripDetailsPresenterProvider =
            DoubleCheck.provider(TripFactory.create(
                module,
                AppComponentImpl.this.cityRepository2,
                tripDetailsViewModelProvider));
      }

      private CallMethodsBottomSheet injectTripDetails(CallMethodsBottomSheet instance) {
        TripGroupInjector.injectPresenter(instance, tripDetailsPresenterProvider.get());
        return instance;
      }

      @Override
      public void inject(CallMethodsBottomSheet fragment) {
          injectTripDetails(fragment);
      }
    }

    private final class ProfileInjector implements PaymentsFragmentComponent {
      private Provider<PaymentsPanelView> profileViewModelProvider;
      private Provider<PaymentsPanelPresenter> profilePresenterProvider;

      private ProfileInjector(PaymentsFragmentModule module) {
          initialize(module);
      }

      private void initialize(PaymentsFragmentModule module) {
        // The view provider is built first because PaymentsPanelPresenterModule.create takes it as
        // an argument.
        this.profileViewModelProvider = DoubleCheck.provider(PaymentsPanelViewModule.create(module));
        this.profilePresenterProvider =
            DoubleCheck.provider(PaymentsPanelPresenterModule.create(
                module,
                AppComponentImpl.this.profileInteractor,
                AppComponentImpl.this.receiverRegistry,
                profileViewModelProvider));
      }

      private PaymentsPanelFragment injectProfile(PaymentsPanelFragment instance) {
        RouteFieldInjector.injectPresenter(instance, profilePresenterProvider.get());
        // provideLocationRepository is called on every injection, not cached by this injector.
        RouteFieldInjector.injectLocationRepository(instance, AppComponentImpl.this.provideLocationRepository());
        return instance;
      }

      @Override
      public void inject(PaymentsPanelFragment fragment) {
          injectProfile(fragment);
      }
    }

    private final class TripInjector implements CancelReasonsPanelComponent {
      private Provider<CancelReasonsView> tripViewModelProvider;
      private Provider<CancelReasonsPresenter> tripPresenterProvider;

      private TripInjector(CancelReasonsModule module) {
          initialize(module);
      }

      private void initialize(CancelReasonsModule module) {
        // The view provider is built first because TripPresenterFactory.create takes it as an
        // argument.
        this.tripViewModelProvider = DoubleCheck.provider(TripStoreFactory.create(module));
        this.tripPresenterProvider =
            DoubleCheck.provider(TripPresenterFactory.create(
                module,
                AppComponentImpl.this.tripCache,
                tripViewModelProvider));
      }

      private CancelReasonsPanel injectTrip(CancelReasonsPanel instance) {
        TripPaymentInjector.injectPresenter(instance, tripPresenterProvider.get());
        // Analytics is fetched from the root provider at injection time. The panel keeps whatever
        // instance that provider returns then.
        TripPaymentInjector.injectAnalytics(instance, AppComponentImpl.this.analyticsProvider.get());
        // provideCardRepository is called on every injection, not cached by this injector.
        TripPaymentInjector.injectCardRepository(instance, AppComponentImpl.this.provideCardRepository());
        return instance;
      }

      @Override
      public void inject(CancelReasonsPanel fragment) {
          injectTrip(fragment);
      }
    }

    private final class PaymentInjector implements DeliveryOptionsComponent {
      private Provider<DeliveryOptionsView> paymentViewModelProvider;
      private Provider<DeliveryOptionsPresenter> paymentPresenterProvider;

      private PaymentInjector(DeliveryOptionsModule module) {
          initialize(module);
      }

      private void initialize(DeliveryOptionsModule module) {
        // This presenter needs no root-level provider: only the module and this injector's view
        // provider.
        this.paymentViewModelProvider = DoubleCheck.provider(RouteRepositoryFactory.create(module));
        this.paymentPresenterProvider =
            DoubleCheck.provider(RouteFactory.create(
                module,
                paymentViewModelProvider));
      }

      private DeliveryOptionsFragment injectPayment(DeliveryOptionsFragment instance) {
        BindingFieldInjector.injectPresenter(instance, paymentPresenterProvider.get());
        // document.get() runs on each injection, so the fragment receives whatever the root
        // provider returns at that moment.
        BindingFieldInjector.injectDocument(instance, AppComponentImpl.this.document.get());
        return instance;
      }

      @Override
      public void inject(DeliveryOptionsFragment fragment) {
        injectPayment(fragment);
      }
    }

    private final class OptionsInjector implements OptionsComponent {
      private Provider<OptionsView> optionsViewModelProvider;
      private Provider<PhoneSourceProvider> optionsPresenterProvider;

      private OptionsInjector(OptionsPresenterFactory module) {
          initialize(module);
      }

      private void initialize(OptionsPresenterFactory module) {
        this.optionsViewModelProvider = DoubleCheck.provider(OptionsProviderFactory.create(module));
        // The presenter depends on the root addressBook and on this injector's own view provider,
        // which is why the view is built first.
        this.optionsPresenterProvider =
            DoubleCheck.provider(OptionsPresenterFactory2.create(
                module,
                AppComponentImpl.this.addressBook, optionsViewModelProvider));
      }

      private OptionsBottomSheet injectOptions(OptionsBottomSheet instance) {
        OptionsSettingsInjector.setOptionsPresenter(instance, optionsPresenterProvider.get());
        return instance;
      }

      @Override
      public void inject(OptionsBottomSheet fragment) {
        injectOptions(fragment);
      }
    }

    private final class OrderInjector implements MeetPointComponent {
      private Provider<MeetPointView> orderViewModelProvider;
      private Provider<MeetPointPresenter> orderPresenterProvider;

      private OrderInjector(MeetPointModule module) {
          initialize(module);
      }

      private void initialize(MeetPointModule module) {
        // The view provider must exist before MapFactory.create below, which captures it along
        // with three root providers.
        this.orderViewModelProvider = DoubleCheck.provider(ProfileFactory.create(module));
        this.orderPresenterProvider =
            DoubleCheck.provider(MapFactory.create(
                module,
                AppComponentImpl.this.priceRepository,
                AppComponentImpl.this.mainRouter,
                AppComponentImpl.this.addressBook,
                orderViewModelProvider));
      }

      private MeetPointDialog injectOrder(MeetPointDialog instance) {
        SessionFieldInjector.injectPresenter(instance, orderPresenterProvider.get());
        // provideReviewRepository is called on every injection, not cached by this injector.
        SessionFieldInjector.injectReviewRepository(instance, AppComponentImpl.this.provideReviewRepository());
        return instance;
      }

      @Override
      public void inject(MeetPointDialog fragment) {
          injectOrder(fragment);
      }
    }
  }

  /**
   * Holds one AuthView and one AuthController per instance. Fragments injected directly or through
   * its nested subcomponents all receive that same controller.
   */
  private final class ActivityInjector implements AccountGateway {
    private Provider<AuthView> accountModule;
    private Provider<AuthController> baseComponentCache;

    private ActivityInjector(PushModule module) {
      initialize(module);
    }

    private void initialize(PushModule module) {
        // This must be assigned before the next statement. AccountModule.create captures the
        // field's value at call time, so swapping the two assignments would pass null instead of
        // the view provider.
        this.accountModule = DoubleCheck.provider(AuthViewModule.create(module));
        // AccountModule.create receives providers, not instances, so none of these dependencies is
        // resolved until baseComponentCache.get() first runs. DoubleCheck then keeps that single
        // AuthController for the life of this ActivityInjector. The nested PremiumInjector and
        // PaymentAccountInjector2 reuse it through ActivityInjector.this.
        this.baseComponentCache =
            DoubleCheck.provider(AccountModule.create(
                module,
                AppComponentImpl.this.accountInteractor,
                AppComponentImpl.this.cardProvider,
                AppComponentImpl.this.document,
                AppComponentImpl.this.driverRepository,
                AppComponentImpl.this.mainRouter,
                accountModule));
    }

    /**
     * Base injection for BaseFragment: the five FragmentFieldInjector fields plus the profile
     * repository.
     */
    private BaseFragment injectBaseActivity(BaseFragment instance) {
      FragmentFieldInjector.injectWebSocketService(instance, AppComponentImpl.this.webSocketService.get());
      FragmentFieldInjector.injectReceiverRegistry(instance, AppComponentImpl.this.receiverRegistry.get());
      FragmentFieldInjector.injectAnalytics(instance, AppComponentImpl.this.analyticsProvider.get());
      FragmentFieldInjector.injectAuthController(instance, baseComponentCache.get());
      FragmentFieldInjector.injectLocaleHelper(instance, AppComponentImpl.this.localeHelper.get());
      // provideProfileRepository is called on every injection, outside the DoubleCheck providers.
      NavigationFieldInjector.injectProfileRepository(instance, AppComponentImpl.this.provideProfileRepository());
      return instance;
    }

    /**
     * This matches injectBaseActivity without the NavigationFieldInjector step. A BaseViewFragment
     * injected through this path gets no profile repository.
     */
    private BaseViewFragment injectBaseFields(BaseViewFragment instance) {
      FragmentFieldInjector.injectWebSocketService(instance, AppComponentImpl.this.webSocketService.get());
      FragmentFieldInjector.injectReceiverRegistry(instance, AppComponentImpl.this.receiverRegistry.get());
      FragmentFieldInjector.injectAnalytics(instance, AppComponentImpl.this.analyticsProvider.get());
      FragmentFieldInjector.injectAuthController(instance, baseComponentCache.get());
      FragmentFieldInjector.injectLocaleHelper(instance, AppComponentImpl.this.localeHelper.get());
      return instance;
    }

    @Override
    public FavoritesAdapter createTripFilterSubcomponent(LoginPhoneModule module) {
      // A null module fails here with NullPointerException. Each create method in ActivityInjector
      // returns a new nested injector, and all of them share this ActivityInjector's
      // AuthController.
      Preconditions.checkNotNull(module);
      return new SmsLoginInjector(module);
    }

    @Override
    public CardSubcomponent createCardSubcomponent(ProfileFragmentModule module) {
      Preconditions.checkNotNull(module);
      return new ProfileFragmentInjector(module);
    }

    @Override
    public FavoritesSubcomponent createFavoritesSubcomponent(FavoritesModule module) {
      Preconditions.checkNotNull(module);
      return new FavoritesInjector(module);
    }

    @Override
    public PaymentMethodSubcomponent createPaymentMethodSubcomponent(RequiredProfileModule module) {
      Preconditions.checkNotNull(module);
      return new RequiredProfileInjector(module);
    }

    @Override
    public Subscription4 createPaymentAccountSubcomponent(ReplenishObserver module) {
      Preconditions.checkNotNull(module);
      return new PaymentAccountInjector2(module);
    }

    @Override
    public DriverSubcomponent createDriverSubcomponent(DriverModule module) {
      Preconditions.checkNotNull(module);
      return new DriverInjector(module);
    }

    @Override
    public SearchSubcomponent createSearchSubcomponent(EmergencyPhonesPresenterFactory module) {
      Preconditions.checkNotNull(module);
      return new ConfirmInjector(module);
    }

    @Override
    public TripsComponent createRouteSubcomponent(TripsModule module) {
      Preconditions.checkNotNull(module);
      return new TripsFragmentInjector(module);
    }

    @Override
    public Subscription2 createMapSubcomponent(PaymentHistoryModule module) {
      Preconditions.checkNotNull(module);
      return new PaymentAccountInjector(module);
    }

    @Override
    public MenuInteractor createSettingsSubcomponent(LoginCodeModule module) {
      Preconditions.checkNotNull(module);
      return new LoginInjector(module);
    }

    @Override
    public Subscription3 createServiceSubcomponent(SubscriptionListener module) {
      Preconditions.checkNotNull(module);
      return new BindTripFragmentInjector(module);
    }

    @Override
    public OrderFormSubcomponent createOrderFormSubcomponent(OrderFormModule module) {
      Preconditions.checkNotNull(module);
      return new MenuInjector(module);
    }

    @Override
    public void injectFragment(BaseViewFragment instance) {
      injectBaseFields(instance);
    }

    @Override
    public PremiumSubscription createPremiumSubcomponent(PremiumModule module) {
      Preconditions.checkNotNull(module);
      return new PremiumInjector(module);
    }

    @Override
    public SupportSubcomponent createSupportSubcomponent(WebViewModule module) {
      Preconditions.checkNotNull(module);
      return new WebViewInjector(module);
    }

    @Override
    public void injectActivity(BaseFragment instance) {
      injectBaseActivity(instance);
    }

    @Override
    public TariffSubcomponent createTariffSubcomponent(TariffModule module) {
      Preconditions.checkNotNull(module);
      return new OrderFragmentInjector(module);
    }

    /**
     * This can only be created through an ActivityInjector, because injectPremium reads that
     * injector's baseComponentCache.
     */
    private final class PremiumInjector implements PremiumSubscription {
      private Provider<PremiumView> premiumViewModelProvider;
      private Provider<PremiumPresenter> premiumPresenterProvider;

      private PremiumInjector(PremiumModule module) {
          initialize(module);
      }

      private void initialize(PremiumModule module) {
        // The view comes before the presenter, since PremiumPresenterModule.create captures this
        // field's value.
        this.premiumViewModelProvider = DoubleCheck.provider(PremiumViewModule.create(module));
        this.premiumPresenterProvider =
            DoubleCheck.provider(PremiumPresenterModule.create(
                module,
                AppComponentImpl.this.apiService,
                AppComponentImpl.this.accountInteractor,
                premiumViewModelProvider));
      }

      /**
       * This repeats the base-field steps of injectBaseActivity in the same order, then adds the
       * premium presenter and router. Any new base field must be added here, in
       * injectPaymentAccount, in injectBaseActivity and in injectBaseFields. Otherwise some
       * fragment types are left without it.
       */
      private PremiumProgramFragment injectPremium(PremiumProgramFragment instance) {
        FragmentFieldInjector.injectWebSocketService(instance, AppComponentImpl.this.webSocketService.get());
        FragmentFieldInjector.injectReceiverRegistry(instance, AppComponentImpl.this.receiverRegistry.get());
        FragmentFieldInjector.injectAnalytics(instance, AppComponentImpl.this.analyticsProvider.get());
        // This takes the enclosing ActivityInjector's controller rather than building one. The
        // premium fragment therefore shares its AuthController with every other fragment injected
        // through the same ActivityInjector.
        FragmentFieldInjector.injectAuthController(instance, ActivityInjector.this.baseComponentCache.get());
        FragmentFieldInjector.injectLocaleHelper(instance, AppComponentImpl.this.localeHelper.get());
        NavigationFieldInjector.injectProfileRepository(instance, AppComponentImpl.this.provideProfileRepository());
        PremiumProgramFragmentInjector.setPremiumProgramPresenter(instance, premiumPresenterProvider.get());
        // provideOfferRepository is called on every injection, outside this injector's
        // single-instance providers.
        PremiumProgramFragmentInjector.setPremiumProgramRouter(instance, AppComponentImpl.this.provideOfferRepository());
        return instance;
      }

      @Override
      public void inject(PremiumProgramFragment fragment) {
        injectPremium(fragment);
      }
    }

    /**
     * This can only be created through an ActivityInjector, because injectPaymentAccount reads
     * that injector's baseComponentCache.
     */
    private final class PaymentAccountInjector2 implements Subscription4 {
      private Provider<PaymentAccountView> paymentAccountViewModelProvider;
      private Provider<PaymentAccountPresenter> paymentAccountPresenterProvider;

      private PaymentAccountInjector2(ReplenishObserver module) {
          initialize(module);
      }

      private void initialize(ReplenishObserver module) {
        // The view comes before the presenter, since PaymentAccountFactory.create captures this
        // field's value.
        this.paymentAccountViewModelProvider = DoubleCheck.provider(AccountProviderFactory.create(module));
        this.paymentAccountPresenterProvider =
            DoubleCheck.provider(PaymentAccountFactory.create(
                module,
                AppComponentImpl.this.profileInteractor, paymentAccountViewModelProvider));
      }

      /**
       * This is the same base-field sequence as injectBaseActivity, followed by the bank presenter
       * and adapter. Keep all four copies in step.
       */
      private PaymentAccountFragment injectPaymentAccount(PaymentAccountFragment instance) {
        FragmentFieldInjector.injectWebSocketService(instance, AppComponentImpl.this.webSocketService.get());
        FragmentFieldInjector.injectReceiverRegistry(instance, AppComponentImpl.this.receiverRegistry.get());
        FragmentFieldInjector.injectAnalytics(instance, AppComponentImpl.this.analyticsProvider.get());
        // This is shared with the enclosing ActivityInjector, as in injectPremium.
        FragmentFieldInjector.injectAuthController(instance, ActivityInjector.this.baseComponentCache.get());
        FragmentFieldInjector.injectLocaleHelper(instance, AppComponentImpl.this.localeHelper.get());
        NavigationFieldInjector.injectProfileRepository(instance, AppComponentImpl.this.provideProfileRepository());
        BankInjector.setBankPresenter(instance, paymentAccountPresenterProvider.get());
        // provideTicketRepository is called on every injection, not cached by this injector.
        BankInjector.setBankAdapter(instance, AppComponentImpl.this.provideTicketRepository());
        return instance;
      }

      @Override
      public void inject(PaymentAccountFragment fragment) {
        injectPaymentAccount(fragment);
      }
    }
  }
}
