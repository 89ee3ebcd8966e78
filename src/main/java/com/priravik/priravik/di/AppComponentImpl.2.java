package com.priravik.priravik.di;

import com.priravik.priravik.PriravikApplication;
import com.priravik.priravik.PriravikApplication_MembersInjector;
import com.priravik.priravik.analytics.Analytics;
import com.priravik.priravik.analytics.AnalyticsManager;
import com.priravik.priravik.analytics.events.EventTracker;
import com.priravik.priravik.api.ApiConfig;
import com.priravik.priravik.api.hosts.HostsStorage;
import com.priravik.priravik.data.local.storage.PreferencesStorage;
import com.priravik.priravik.data.local.storage.Storage;
import com.priravik.priravik.di.module.ActivityInjectorModule;
import com.priravik.priravik.di.module.ActivityModule;
import com.priravik.priravik.di.factory.AppContextModule;
import com.priravik.priravik.di.module.AppModule;
import com.priravik.priravik.di.factory.AppModule2;
import com.priravik.priravik.di.factory.AppModule3;
import com.priravik.priravik.di.module.FeatureModule;
import com.priravik.priravik.di.module.ServiceModule;
import com.priravik.priravik.domain.interactor.NotificationsInteractor;
import com.priravik.priravik.domain.interactor.ProfileInteractor;
import com.priravik.priravik.domain.interactor.PushMessagesInteractor;
import com.priravik.priravik.domain.interactor.TripsInteractor;
import com.priravik.priravik.feature.debug.DebugActivity;
import com.priravik.priravik.feature.debug.DebugActivity_MembersInjector;
import com.priravik.priravik.feature.debug.DebugManager;
import com.priravik.priravik.feature.debug.DebugSettingsFragment;
import com.priravik.priravik.feature.debug.DebugSettingsFragment_MembersInjector;
import com.priravik.priravik.feature.feedback.bindtrip.SimpleRidesAdapter;
import com.priravik.priravik.feature.feedback.bindtrip.SimpleRidesAdapter_MembersInjector;
import com.priravik.priravik.feature.premium.PremiumFragment;
import com.priravik.priravik.feature.premium.PremiumFragment_MembersInjector;
import com.priravik.priravik.feature.receivers.NotificationBroadcastReceiver;
import com.priravik.priravik.feature.receivers.NotificationBroadcastReceiver_MembersInjector;
import com.priravik.priravik.feature.receivers.ScheduledNotificationReceiver;
import com.priravik.priravik.feature.receivers.ScheduledNotificationReceiver_MembersInjector;
import com.priravik.priravik.feature.services.PushService;
import com.priravik.priravik.feature.services.PushService_MembersInjector;
import com.priravik.priravik.feature.ticket.TicketFragment;
import com.priravik.priravik.network.NetworkSettings;
import com.priravik.priravik.presentation.base.BaseActivity;
import com.priravik.priravik.presentation.base.BaseActivity_MembersInjector;
import com.priravik.priravik.settings.SettingsManager;
import com.priravik.priravik.settings.SettingsStorage;
import com.priravik.priravik.ui.adapters.IconsAdapter;
import com.priravik.priravik.ui.adapters.IconsAdapter_MembersInjector;
import com.priravik.priravik.ui.adapters.ItemsAdapter;
import com.priravik.priravik.ui.adapters.ItemsAdapter_MembersInjector;
import com.priravik.priravik.ui.adapters.RidesAdapter;
import com.priravik.priravik.ui.adapters.RidesAdapter_MembersInjector;
import com.priravik.priravik.ui.widgets.CurrencyEditText;
import com.priravik.priravik.ui.widgets.CurrencyEditText_MembersInjector;
import com.priravik.priravik.ui.widgets.LogoImageVIew;
import com.priravik.priravik.ui.widgets.LogoImageVIew_MembersInjector;
import com.priravik.priravik.ui.widgets.MascotImageView;
import com.priravik.priravik.ui.widgets.MascotImageView_MembersInjector;
import com.priravik.priravik.ui.widgets.PriravikProgressBar;
import com.priravik.priravik.util.NotificationsManager;
import com.priravik.priravik.util.locale.LocaleManager;
import com.priravik.priravik.util.maps.MapsManager;
import com.priravik.priravik.util.maps.view.MapsFragment;
import com.priravik.priravik.util.maps.view.MapsFragment_MembersInjector;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import ru.priravik.tools.remoteconfig.RemoteConfigManager;

// Dagger component: injects application-wide dependencies and creates subcomponents.
public final class AppComponentImpl implements AppComponent {
  /**
   * Provider fields are not final and are not assigned in the constructor body. Every inject
   * method relies on them being set before it is first called.
   */
  private Provider<SettingsStorage> settingsStorageProvider;

  private Provider<NotificationsInteractor> notificationsInteractorProvider;

  private Provider<Analytics> analyticsProvider;

  private Provider<NotificationsManager> notificationsManagerProvider;

  private Provider<SettingsManager> settingsManagerProvider;

  private Provider<NetworkSettings> networkSettingsProvider;

  private Provider<PushMessagesInteractor> pushMessagesInteractorProvider;

  private Provider<ApiConfig> apiConfigProvider;

  private Provider<DebugManager> debugManagerProvider;

  private Provider<EventTracker> eventTrackerProvider;

  private Provider<PriravikApplication> priravikApplicationProvider;

  private Provider<AnalyticsManager> analyticsManagerProvider;

  private Provider<ProfileInteractor> profileInteractorProvider;

  /**
   * Three providers share the Storage type. Only the field tells them apart, so swapping them
   * changes which storage a consumer receives without any type error.
   */
  private Provider<Storage> primaryStorageProvider;

  private Provider<MapsManager> mapsManagerProvider;

  private Provider<Storage> secondaryStorageProvider;

  private Provider<Storage> tertiaryStorageProvider;

  private Provider<TripsInteractor> tripsInteractorProvider;

  private Provider<PreferencesStorage> preferencesStorageProvider;

  private Provider<RemoteConfigManager> remoteConfigManagerProvider;

  private Provider<LocaleManager> localeManagerProvider;

  private Provider<HostsStorage> hostsStorageProvider;

  private final AppContextModule appModule;

  private final AppModule3 activityModule;

  /**
   * Fills the injectable members of an existing activity in place and returns the same object.
   * Values are fetched from the providers in the order listed, so any creation work a provider
   * does on get() happens in this order.
   */
  private BaseActivity injectBaseActivity(BaseActivity instance) {
    BaseActivity_MembersInjector.injectPreferencesStorage(instance, preferencesStorageProvider.get());
    BaseActivity_MembersInjector.injectProfileInteractor(instance, profileInteractorProvider.get());
    BaseActivity_MembersInjector.injectAnalytics(instance, analyticsProvider.get());
    BaseActivity_MembersInjector.injectLocaleManager(instance, localeManagerProvider.get());
    BaseActivity_MembersInjector.injectDebugManager(instance, debugManagerProvider.get());
    return instance;
  }

  private CurrencyEditText injectCurrencyEditText(CurrencyEditText text) {
    CurrencyEditText_MembersInjector.injectEventTracker(text, eventTrackerProvider.get());
    return text;
  }

  private DebugSettingsFragment injectDebugSettingsFragment(DebugSettingsFragment fragment) {
    DebugSettingsFragment_MembersInjector.injectSettingsManager(fragment, settingsManagerProvider.get());
    DebugSettingsFragment_MembersInjector.injectNetworkSettings(fragment, networkSettingsProvider.get());
    DebugSettingsFragment_MembersInjector.injectDebugManager(fragment, debugManagerProvider.get());
    return fragment;
  }

  /**
   * The debug screen gets the hosts storage and API config alongside the debug manager. It also
   * receives the same debugManagerProvider value used by BaseActivity and DebugSettingsFragment.
   */
  private DebugActivity injectDebugActivity(DebugActivity activity) {
    DebugActivity_MembersInjector.injectHostsStorage(activity, hostsStorageProvider.get());
    DebugActivity_MembersInjector.injectApiConfig(activity, apiConfigProvider.get());
    DebugActivity_MembersInjector.injectDebugManager(activity, debugManagerProvider.get());
    DebugActivity_MembersInjector.injectSettingsStorage(activity, settingsStorageProvider.get());
    return activity;
  }

  private ItemsAdapter injectItemsAdapter(ItemsAdapter adapter) {
    ItemsAdapter_MembersInjector.injectProfileInteractor(adapter, profileInteractorProvider.get());
    return adapter;
  }

  private LogoImageVIew injectLogoImageVIew(LogoImageVIew view) {
    LogoImageVIew_MembersInjector.injectProfileInteractor(view, profileInteractorProvider.get());
    return view;
  }

  private MapsFragment injectMapsFragment(MapsFragment fragment) {
    MapsFragment_MembersInjector.injectMapsManager(fragment, mapsManagerProvider.get());
    return fragment;
  }

  private MascotImageView injectMascotImageView(MascotImageView view) {
    MascotImageView_MembersInjector.injectProfileInteractor(view, profileInteractorProvider.get());
    MascotImageView_MembersInjector.injectAnalytics(view, analyticsProvider.get());
    return view;
  }

  /**
   * Both broadcast receivers are injected through here and the scheduled variant. Each get() call
   * happens per receiver instance, since the framework creates a new receiver object for each
   * broadcast.
   */
  private NotificationBroadcastReceiver injectNotificationBroadcastReceiver(NotificationBroadcastReceiver receiver) {
    NotificationBroadcastReceiver_MembersInjector.injectNotificationsManager(receiver, notificationsManagerProvider.get());
    NotificationBroadcastReceiver_MembersInjector.injectNotificationsInteractor(receiver, notificationsInteractorProvider.get());
    return receiver;
  }

  private PremiumFragment injectPremiumFragment(PremiumFragment fragment) {
    PremiumFragment_MembersInjector.injectAnalytics(fragment, analyticsProvider.get());
    return fragment;
  }

  /**
   * The push service takes five collaborators, the most of any target here. Each is fetched with
   * get() at injection time, so the service holds whatever the providers return at that moment.
   */
  private PushService injectPushService(PushService service) {
    PushService_MembersInjector.injectNotificationsManager(service, notificationsManagerProvider.get());
    PushService_MembersInjector.injectProfileInteractor(service, profileInteractorProvider.get());
    PushService_MembersInjector.injectTripsInteractor(service, tripsInteractorProvider.get());
    PushService_MembersInjector.injectAnalyticsManager(service, analyticsManagerProvider.get());
    PushService_MembersInjector.injectPushMessagesInteractor(service, pushMessagesInteractorProvider.get());
    return service;
  }

  private RidesAdapter injectRidesAdapter(RidesAdapter adapter) {
    RidesAdapter_MembersInjector.injectAnalytics(adapter, analyticsProvider.get());
    RidesAdapter_MembersInjector.injectProfileInteractor(adapter, profileInteractorProvider.get());
    return adapter;
  }

  private IconsAdapter injectIconsAdapter(IconsAdapter adapter) {
    IconsAdapter_MembersInjector.injectProfileInteractor(adapter, profileInteractorProvider.get());
    // The image loader helper comes from a factory method, not from a stored provider. Every other
    // member injected in this class is fetched through a provider field.
    IconsAdapter_MembersInjector.injectImageLoaderHelper(adapter, createImageLoaderHelper());
    return adapter;
  }

  private ScheduledNotificationReceiver injectScheduledNotificationReceiver(ScheduledNotificationReceiver receiver) {
    ScheduledNotificationReceiver_MembersInjector.injectProfileInteractor(receiver, profileInteractorProvider.get());
    ScheduledNotificationReceiver_MembersInjector.injectNotificationsManager(receiver, notificationsManagerProvider.get());
    return receiver;
  }

  private SimpleRidesAdapter injectSimpleRidesAdapter(SimpleRidesAdapter adapter) {
    SimpleRidesAdapter_MembersInjector.injectAnalytics(adapter, analyticsProvider.get());
    SimpleRidesAdapter_MembersInjector.injectProfileInteractor(adapter, profileInteractorProvider.get());
    return adapter;
  }

  /**
   * Gives the application its prefs, remote config, notifications and locale managers. Members
   * already set on this instance are overwritten if it is injected again.
   */
  private PriravikApplication injectPriravikApplication(PriravikApplication application) {
    // Prefs is also produced by a factory method rather than a stored provider. The other three
    // members come from provider fields.
    PriravikApplication_MembersInjector.injectPrefs(application, createPrefs());
    PriravikApplication_MembersInjector.injectRemoteConfigManager(application, remoteConfigManagerProvider.get());
    PriravikApplication_MembersInjector.injectNotificationsManager(application, notificationsManagerProvider.get());
    PriravikApplication_MembersInjector.injectLocaleManager(application, localeManagerProvider.get());
    return application;
  }

  /**
   * The public inject overloads only delegate and discard the returned instance. The caller's
   * object is modified in place, so nothing needs to be returned.
   */
  @Override
  public void inject(CurrencyEditText text) {
    injectCurrencyEditText(text);
  }

  @Override
  public void inject(SimpleRidesAdapter adapter) {
    injectSimpleRidesAdapter(adapter);
  }

  @Override
  public void inject(TicketFragment fragment) {
    injectTicketFeature(fragment);
  }

  @Override
  public void inject(BaseActivity instance) {
    injectBaseActivity(instance);
  }

  /**
   * Each call builds a new subcomponent around the given module. A null module fails here with a
   * NullPointerException from Preconditions, before any subcomponent exists.
   */
  @Override
  public ActivityInjectorComponent activityInjectorComponent(ActivityInjectorModule module) {
    Preconditions.checkNotNull(module);
    return new ActivityInjector(module);
  }

  @Override
  public void inject(NotificationBroadcastReceiver receiver) {
    injectNotificationBroadcastReceiver(receiver);
  }

  @Override
  public void inject(DebugSettingsFragment fragment) {
    injectDebugSettingsFragment(fragment);
  }

  @Override
  public void inject(PriravikApplication application) {
    injectPriravikApplication(application);
  }

  @Override
  public void inject(DebugActivity activity) {
    injectDebugActivity(activity);
  }

  @Override
  public void inject(MapsFragment fragment) {
    injectMapsFragment(fragment);
  }

  @Override
  public void inject(ItemsAdapter adapter) {
    injectItemsAdapter(adapter);
  }

  @Override
  public void inject(IconsAdapter adapter) {
    injectIconsAdapter(adapter);
  }

  @Override
  public void inject(PriravikProgressBar bar) {
    injectProgressBar(bar);
  }

  @Override
  public void inject(PushService service) {
    injectPushService(service);
  }

  @Override
  public void inject(MascotImageView view) {
    injectMascotImageView(view);
  }

  /**
   * Like the other subcomponent factories, this rejects a null module immediately and returns a
   * fresh instance on every call.
   */
  @Override
  public FeatureComponent featureComponent(FeatureModule module) {
    Preconditions.checkNotNull(module);
    return new FeatureSubcomponentFactory(module);
  }

  @Override
  public void inject(ScheduledNotificationReceiver receiver) {
    injectScheduledNotificationReceiver(receiver);
  }

  @Override
  public ActivityComponent activityComponent(ActivityModule module) {
    Preconditions.checkNotNull(module);
    return new ActivityComponentImpl(module);
  }

  @Override
  public void inject(PremiumFragment fragment) {
    injectPremiumFragment(fragment);
  }

  @Override
  public void inject(LogoImageVIew view) {
    injectLogoImageVIew(view);
  }

  /**
   * The service subcomponent is exposed through the AppComponent2 type, not a dedicated service
   * component interface. Callers get only what AppComponent2 declares.
   */
  @Override
  public AppComponent2 serviceComponent(ServiceModule module) {
    Preconditions.checkNotNull(module);
    return new ServiceComponent(module);
  }

  @Override
  public void inject(RidesAdapter adapter) {
    injectRidesAdapter(adapter);
  }

  /**
   * Private, so instances are created only from code inside this class. The module fields are
   * assigned before initialize is called, so they are already set while it runs.
   */
  private AppComponentImpl(AppModule3 appModule3, AppModule appModule,
      AppModule2 appModule2, AppContextModule appContextModule) {
    // The field named appModule holds the AppContextModule argument, and activityModule holds the
    // AppModule3 argument. Match fields by type, not by name, when changing this wiring.
    this.appModule = appContextModule;
    this.activityModule = appModule3;
    initialize(appModule3, appModule, appModule2, appContextModule);
  }
}
