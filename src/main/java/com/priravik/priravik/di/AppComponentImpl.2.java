/*
 * Fills the dependency fields of activities, fragments, adapters and a progress bar with values
 * pulled from javax.inject Provider fields that the component holds. Each public inject overload
 * hands its argument to a private helper. That helper calls static MembersInjector methods with
 * provider.get() results and returns the same instance it was given. The providers are the shared
 * state: every helper reads them at call time, so an object receives whatever its binding yields
 * at that moment. The @Override overloads implement methods declared by AppComponent3.
 */
package com.priravik.priravik.di;

import com.priravik.priravik.PriravikApplication;
import com.priravik.priravik.analytics.Analytics;
import com.priravik.priravik.analytics.AnalyticsManager;
import com.priravik.priravik.analytics.events.EventTracker;
import com.priravik.priravik.api.ApiConfig;
import com.priravik.priravik.api.hosts.HostsStorage;
import com.priravik.priravik.base.BaseActivity;
import com.priravik.priravik.data.local.storage.PreferencesStorage;
import com.priravik.priravik.data.local.storage.Storage;
import com.priravik.priravik.di.factory.BottomSheetModule;
import com.priravik.priravik.di.factory.TariffServiceFactory;
import com.priravik.priravik.dialogs.AlertDialogFragment2;
import com.priravik.priravik.dialogs.UiFieldInjector;
import com.priravik.priravik.domain.interactor.NotificationsInteractor;
import com.priravik.priravik.domain.interactor.ProfileInteractor;
import com.priravik.priravik.domain.interactor.PushMessagesInteractor;
import com.priravik.priravik.feature.debug.DebugAccountDialog;
import com.priravik.priravik.feature.debug.DebugActivity;
import com.priravik.priravik.feature.debug.DebugActivityInjector;
import com.priravik.priravik.feature.debug.DebugConfigInjector;
import com.priravik.priravik.feature.debug.DebugManager;
import com.priravik.priravik.feature.debug.DebugSettingsFragment;
import com.priravik.priravik.feature.debug.DebugSettingsFragment_MembersInjector;
import com.priravik.priravik.feature.feedback.bindtrip.SimpleRidesAdapter;
import com.priravik.priravik.feature.feedback.bindtrip.SimpleRidesAdapterInjector;
import com.priravik.priravik.feature.premium.PremiumAdapter;
import com.priravik.priravik.feature.premium.PremiumFragment;
import com.priravik.priravik.feature.premium.PremiumFragment_MembersInjector;
import com.priravik.priravik.feature.premium.PremiumInjector;
import com.priravik.priravik.feature.receivers.NotificationBroadcastReceiver;
import com.priravik.priravik.feature.receivers.NotificationBroadcastReceiverInjector;
import com.priravik.priravik.feature.receivers.ScheduledNotificationReceiver;
import com.priravik.priravik.feature.receivers.ScheduledNotificationReceiverInjector;
import com.priravik.priravik.feature.services.PushService;
import com.priravik.priravik.feature.services.PushServiceInjector;
import com.priravik.priravik.feature.ticket.TicketDetailsInjector;
import com.priravik.priravik.feature.ticket.TicketFragment;
import com.priravik.priravik.feature.ticket.TicketMessageAdapter;
import com.priravik.priravik.interactor.TripsInteractor;
import com.priravik.priravik.network.NetworkSettings;
import com.priravik.priravik.presentation.base.BaseActivity_MembersInjector;
import com.priravik.priravik.settings.SettingsManager;
import com.priravik.priravik.settings.SettingsStorage;
import com.priravik.priravik.ui.adapters.IconsAdapter;
import com.priravik.priravik.ui.adapters.IconsAdapter_MembersInjector;
import com.priravik.priravik.ui.adapters.ItemsAdapter;
import com.priravik.priravik.ui.adapters.ItemsAdapter_MembersInjector;
import com.priravik.priravik.ui.adapters.RidesAdapter;
import com.priravik.priravik.ui.adapters.RidesAdapterInjector;
import com.priravik.priravik.ui.adapters.RoutePointAdapter;
import com.priravik.priravik.ui.adapters.RoutePointAdapterInjector;
import com.priravik.priravik.ui.widgets.CurrencyEditText;
import com.priravik.priravik.ui.widgets.CurrencyEditTextInjector;
import com.priravik.priravik.ui.widgets.LogoImageVIew;
import com.priravik.priravik.ui.widgets.LogoImageVIewInjector;
import com.priravik.priravik.ui.widgets.MascotImageView;
import com.priravik.priravik.ui.widgets.MascotImageViewInjector;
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
public final class AppComponentImpl implements AppComponent3 {
  /**
   * Each injection calls get() again on these providers. Whether two injected objects share one
   * instance therefore depends on each binding's scope, not on anything in this class.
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
   * The primary, secondary and tertiary providers all have type Storage, so the type alone cannot
   * tell them apart. Only the field chosen decides which storage a consumer gets, and swapping
   * them compiles without error.
   */
  private Provider<Storage> primaryStorageProvider;

  private Provider<MapsManager> mapsManagerProvider;

  private Provider<Storage> secondaryStorageProvider;

  private Provider<Storage> tertiaryStorageProvider;

  private Provider<TripsInteractor> tripsInteractorProvider;

  /**
   * PreferencesStorage is a separate type from Storage. The BaseActivity helper takes it from this
   * provider, not from any of the three Storage providers.
   */
  private Provider<PreferencesStorage> preferencesStorageProvider;

  private Provider<RemoteConfigManager> remoteConfigManagerProvider;

  private Provider<LocaleManager> localeManagerProvider;

  private Provider<HostsStorage> hostsStorageProvider;


  /**
   * Resolves five bindings in a fixed order: preferences, profile, analytics, locale, then debug.
   * A binding whose get() has side effects therefore runs in that order. The instance is returned
   * unchanged; the public overload ignores the result.
   */
  private BaseActivity injectBaseActivity(BaseActivity instance) {
    BaseActivity_MembersInjector.injectPreferencesStorage(instance, preferencesStorageProvider.get());
    BaseActivity_MembersInjector.injectProfileInteractor(instance, profileInteractorProvider.get());
    BaseActivity_MembersInjector.injectAnalytics(instance, analyticsProvider.get());
    BaseActivity_MembersInjector.injectLocaleManager(instance, localeManagerProvider.get());
    BaseActivity_MembersInjector.injectDebugManager(instance, debugManagerProvider.get());
    return instance;
  }

  /**
   * The DebugManager comes from the same provider the BaseActivity helper uses. A scoped binding
   * would therefore give the fragment and the activities the same manager.
   */
  private DebugSettingsFragment injectDebugSettingsFragment(DebugSettingsFragment fragment) {
    DebugSettingsFragment_MembersInjector.injectSettingsManager(fragment, settingsManagerProvider.get());
    DebugSettingsFragment_MembersInjector.injectNetworkSettings(fragment, networkSettingsProvider.get());
    DebugSettingsFragment_MembersInjector.injectDebugManager(fragment, debugManagerProvider.get());
    return fragment;
  }

  /**
   * Injects only the profile interactor. The adapter must be injected before it reads that field.
   */
  private ItemsAdapter injectItemsAdapter(ItemsAdapter adapter) {
    ItemsAdapter_MembersInjector.injectProfileInteractor(adapter, profileInteractorProvider.get());
    return adapter;
  }

  /**
   * Injects only the maps manager. Nothing else on the fragment is set here.
   */
  private MapsFragment injectMapsFragment(MapsFragment fragment) {
    MapsFragment_MembersInjector.injectMapsManager(fragment, mapsManagerProvider.get());
    return fragment;
  }

  /**
   * The fragment gets its Analytics from the same provider as BaseActivity.
   */
  private PremiumFragment injectPremiumFragment(PremiumFragment fragment) {
    PremiumFragment_MembersInjector.injectAnalytics(fragment, analyticsProvider.get());
    return fragment;
  }

  /**
   * Unlike the other dependencies, the image loader helper comes from a createImageLoaderHelper()
   * call made on every injection, not from a Provider field. Its lifetime follows that method, not
   * a binding scope.
   */
  private IconsAdapter injectIconsAdapter(IconsAdapter adapter) {
    IconsAdapter_MembersInjector.injectProfileInteractor(adapter, profileInteractorProvider.get());
    IconsAdapter_MembersInjector.injectImageLoaderHelper(adapter, createImageLoaderHelper());
    return adapter;
  }

  /**
   * Delegates to injectTicketFeature. Unlike the other overloads, no private helper with a
   * matching inject-prefixed name is used here.
   */
  @Override
  public void inject(TicketFragment fragment) {
    injectTicketFeature(fragment);
  }

  /**
   * Java picks the overload by static type at compile time. An argument typed as BaseActivity
   * lands here even if it is a subclass, and then only the five BaseActivity members are filled.
   */
  @Override
  public void inject(BaseActivity instance) {
    injectBaseActivity(instance);
  }

  /**
   * Passes through to the debug settings helper. The returned fragment is discarded because the
   * caller already holds the reference.
   */
  @Override
  public void inject(DebugSettingsFragment fragment) {
    injectDebugSettingsFragment(fragment);
  }

  @Override
  public void inject(MapsFragment fragment) {
    injectMapsFragment(fragment);
  }

  /**
   * Passes through to the items adapter helper. The same profile interactor binding also feeds
   * IconsAdapter and BaseActivity.
   */
  @Override
  public void inject(ItemsAdapter adapter) {
    injectItemsAdapter(adapter);
  }

  @Override
  public void inject(IconsAdapter adapter) {
    injectIconsAdapter(adapter);
  }

  /**
   * Delegates to injectProgressBar. Everything the bar receives is decided there, not by any
   * provider field read in this method.
   */
  @Override
  public void inject(PriravikProgressBar bar) {
    injectProgressBar(bar);
  }

  /**
   * Passes through to the premium fragment helper, which sets only analytics on the fragment.
   */
  @Override
  public void inject(PremiumFragment fragment) {
    injectPremiumFragment(fragment);
  }

}
