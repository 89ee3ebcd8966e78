/*
 * Builds one application-wide graph of memoized Providers and uses it to fill the fields of the
 * app's activities, fragments, services, views, adapters and broadcast receivers. Builder gathers
 * four modules. The constructor keeps two of them and calls initialize, which wraps each binding
 * factory in DoubleCheck so a value is created on its first get(). Each inject method calls get()
 * on the providers it needs and passes the results to static injector helpers. The plus and create
 * methods return nested subcomponents that add a screen's own view and presenter providers on top
 * of the shared ones. Event trackers are rebuilt on each call from the one shared EventLogger.
 */
package com.priravik.priravik.di;

import static dagger.internal.DoubleCheck.provider;
import static dagger.internal.Preconditions.checkNotNull;

import com.priravik.priravik.ApplicationFieldSetters;
import com.priravik.priravik.PriravikApplication;
import com.priravik.priravik.account.PictureCache;
import com.priravik.priravik.account.PictureCacheListener;
import com.priravik.priravik.analytics.CallMenuEvents;
import com.priravik.priravik.analytics.AddressSearchEvents;
import com.priravik.priravik.analytics.ErrorReporter;
import com.priravik.priravik.analytics.LoginCodeEvents;
import com.priravik.priravik.analytics.LoginScreenEvents;
import com.priravik.priravik.analytics.PhoneLoginEvents;
import com.priravik.priravik.analytics.ProfileAnalytics;
import com.priravik.priravik.analytics.PromoCodeAnalytics;
import com.priravik.priravik.analytics.SplashEvents;
import com.priravik.priravik.analytics.TemplateAnalytics;
import com.priravik.priravik.analytics.TrackerMarker;
import com.priravik.priravik.analytics2.CityTracker;
import com.priravik.priravik.analytics2.EventLogger;
import com.priravik.priravik.api.ActionTracker;
import com.priravik.priravik.api.ApiService;
import com.priravik.priravik.api.ConditionalInterceptor;
import com.priravik.priravik.api.ErrorListener;
import com.priravik.priravik.api.ParamsProvider;
import com.priravik.priravik.api.SchemeOverrideInterceptor;
import com.priravik.priravik.api.WebSocketService;
import com.priravik.priravik.api.hosts.CommonApi;
import com.priravik.priravik.api.hosts.HostsRepository;
import com.priravik.priravik.api.hosts.RcHostsReceiver;
import com.priravik.priravik.auth.AuthController;
import com.priravik.priravik.auth.AuthView;
import com.priravik.priravik.base.ActivityFieldInjector;
import com.priravik.priravik.base.BaseActivity;
import com.priravik.priravik.base.BaseService;
import com.priravik.priravik.base.BaseViewFragment;
import com.priravik.priravik.base.ControllerFieldInjector;
import com.priravik.priravik.base.FragmentFieldInjector;
import com.priravik.priravik.base.ScreenFieldInjector;
import com.priravik.priravik.data.AuctionOffersRepository;
import com.priravik.priravik.data.JsonProvider;
import com.priravik.priravik.data.LocalDataSource;
import com.priravik.priravik.data.LocalPushDataSource;
import com.priravik.priravik.data.MenuStateRepository;
import com.priravik.priravik.data.MessageListenerRegistry;
import com.priravik.priravik.data.OrderEditor;
import com.priravik.priravik.data.OrderStorage;
import com.priravik.priravik.data.PaymentRepository;
import com.priravik.priravik.data.ProfileRepository;
import com.priravik.priravik.data.PushMessagesRepository;
import com.priravik.priravik.data.TemplatesRepository;
import com.priravik.priravik.data.TripsRepository;
import com.priravik.priravik.debugstorage.TagStorage;
import com.priravik.priravik.di.component.FavoritesAdapter;
import com.priravik.priravik.di.component.MenuComponent;
import com.priravik.priravik.di.component.MenuInteractor;
import com.priravik.priravik.di.component.SplashComponent;
import com.priravik.priravik.di.components.AddressSearchComponent;
import com.priravik.priravik.di.components.PushComponent;
import com.priravik.priravik.di.components.RequiredProfileComponent;
import com.priravik.priravik.di.factory.AccountFactory;
import com.priravik.priravik.di.factory.AccountModule;
import com.priravik.priravik.di.factory.ActionTrackerFactory;
import com.priravik.priravik.di.factory.AddressEditModule;
import com.priravik.priravik.di.factory.AddressEditPresenterFactory;
import com.priravik.priravik.di.factory.AddressEventsFactory;
import com.priravik.priravik.di.factory.AddressInteractorFactory;
import com.priravik.priravik.di.factory.AddressSearchEventsFactory;
import com.priravik.priravik.di.factory.AddressSearchModule;
import com.priravik.priravik.di.factory.AddressSearchPresenterFactory;
import com.priravik.priravik.di.factory.ApiClientFactory;
import com.priravik.priravik.di.factory.ApiClientFactory2;
import com.priravik.priravik.di.factory.ApiClientFactory3;
import com.priravik.priravik.di.factory.ApiFactory;
import com.priravik.priravik.di.factory.ApiGatewayFactory;
import com.priravik.priravik.di.factory.AppContextModule;
import com.priravik.priravik.di.factory.AppModule;
import com.priravik.priravik.di.factory.AppModule2;
import com.priravik.priravik.di.factory.AppModule3;
import com.priravik.priravik.di.factory.ApplicationFactory;
import com.priravik.priravik.di.factory.AuthDataRepositoryFactory;
import com.priravik.priravik.di.factory.AuthFlowFactory;
import com.priravik.priravik.di.factory.AuthViewModule;
import com.priravik.priravik.di.factory.BookingFactory;
import com.priravik.priravik.di.factory.BottomSheetModule;
import com.priravik.priravik.di.factory.CacheFactory;
import com.priravik.priravik.di.factory.CallMenuEventsFactory;
import com.priravik.priravik.di.factory.CellHelperFactory;
import com.priravik.priravik.di.factory.ChuckInterceptorFactory;
import com.priravik.priravik.di.factory.CitiesPresenterFactory;
import com.priravik.priravik.di.factory.CitiesRouterFactory;
import com.priravik.priravik.di.factory.CityInteractorFactory;
import com.priravik.priravik.di.factory.CityTrackerFactory;
import com.priravik.priravik.di.factory.CommonApiFactory;
import com.priravik.priravik.di.factory.CoreServiceFactory;
import com.priravik.priravik.di.factory.DebugManagerFactory;
import com.priravik.priravik.di.factory.DriverFactory;
import com.priravik.priravik.di.factory.DriverStateFactory;
import com.priravik.priravik.di.factory.ErrorReporterFactory;
import com.priravik.priravik.di.factory.EventLoggerFactory;
import com.priravik.priravik.di.factory.FavoritesFactory;
import com.priravik.priravik.di.factory.FavoritesInteractorFactory;
import com.priravik.priravik.di.factory.FavoritesModule;
import com.priravik.priravik.di.factory.FavoritesViewFactory;
import com.priravik.priravik.di.factory.FeatureFactory;
import com.priravik.priravik.di.factory.FeedbackInteractorFactory;
import com.priravik.priravik.di.factory.FeedbackModule;
import com.priravik.priravik.di.factory.FirstLocationReceiverFactory;
import com.priravik.priravik.di.factory.GeoProviderFactory;
import com.priravik.priravik.di.factory.GsonFactory;
import com.priravik.priravik.di.factory.HistoryFactory;
import com.priravik.priravik.di.factory.HostManagerFactory;
import com.priravik.priravik.di.factory.HttpClientFactory;
import com.priravik.priravik.di.factory.KtorClientFactory;
import com.priravik.priravik.di.factory.LocationCenterFactory;
import com.priravik.priravik.di.factory.LocationFactory;
import com.priravik.priravik.di.factory.LocationFactory2;
import com.priravik.priravik.di.factory.LoginCodeEventsFactory;
import com.priravik.priravik.di.factory.LoginCodeModule;
import com.priravik.priravik.di.factory.LoginFactory;
import com.priravik.priravik.di.factory.LoginModule;
import com.priravik.priravik.di.factory.LoginPhoneModule;
import com.priravik.priravik.di.factory.LoginPresenterFactory;
import com.priravik.priravik.di.factory.LoginPresenterFactory2;
import com.priravik.priravik.di.factory.LoginProviderFactory;
import com.priravik.priravik.di.factory.LoginScreenEventsFactory;
import com.priravik.priravik.di.factory.LoginScreenFactory;
import com.priravik.priravik.di.factory.LoginStateFactory;
import com.priravik.priravik.di.factory.MenuPresenterFactory;
import com.priravik.priravik.di.factory.MenuViewFactory;
import com.priravik.priravik.di.factory.NetworkManagerFactory;
import com.priravik.priravik.di.factory.NotificationsFactory;
import com.priravik.priravik.di.factory.NotificationsModule;
import com.priravik.priravik.di.factory.NotificationsStateFactory;
import com.priravik.priravik.di.factory.OrderDetailsEventsFactory;
import com.priravik.priravik.di.factory.OrderFactory2;
import com.priravik.priravik.di.factory.OrderFactory3;
import com.priravik.priravik.di.factory.OrderFactory4;
import com.priravik.priravik.di.factory.OrderFactory5;
import com.priravik.priravik.di.factory.OrderInfoFactory;
import com.priravik.priravik.di.factory.OrderRepositoryFactory2;
import com.priravik.priravik.di.factory.OrderStorageFactory;
import com.priravik.priravik.di.factory.OrderStoreFactory;
import com.priravik.priravik.di.factory.OrderTrackerFactory;
import com.priravik.priravik.di.factory.ParamsProviderFactory;
import com.priravik.priravik.di.factory.PaymentRepositoryFactory;
import com.priravik.priravik.di.factory.PhoneLoginEventsFactory;
import com.priravik.priravik.di.factory.PictureCacheFactory;
import com.priravik.priravik.di.factory.PingInterceptorFactory;
import com.priravik.priravik.di.factory.PriceFactory;
import com.priravik.priravik.di.factory.PriceFactory2;
import com.priravik.priravik.di.factory.PricingFactory;
import com.priravik.priravik.di.factory.ProfileAnalyticsFactory;
import com.priravik.priravik.di.factory.PromoCodeAnalyticsFactory;
import com.priravik.priravik.di.factory.PushMessagesInteractorFactory;
import com.priravik.priravik.di.factory.PushMessagesRepositoryFactory;
import com.priravik.priravik.di.factory.PushModule;
import com.priravik.priravik.di.factory.RcHostsReceiverFactory;
import com.priravik.priravik.di.factory.RemoteConfigFactory;
import com.priravik.priravik.di.factory.RemoteConfigManagerFactory;
import com.priravik.priravik.di.factory.RequiredProfileDepsFactory;
import com.priravik.priravik.di.factory.RequiredProfileFactory;
import com.priravik.priravik.di.factory.RequiredProfileModule;
import com.priravik.priravik.di.factory.RouteModule;
import com.priravik.priravik.di.factory.RouteSelectorFactory;
import com.priravik.priravik.di.factory.SearchMapViewModule;
import com.priravik.priravik.di.factory.ServiceControllerFactory;
import com.priravik.priravik.di.factory.ServiceFactory;
import com.priravik.priravik.di.factory.ServiceModeFactory;
import com.priravik.priravik.di.factory.ServiceProfileFactory;
import com.priravik.priravik.di.factory.ServiceViewFactory;
import com.priravik.priravik.di.factory.SessionFactory;
import com.priravik.priravik.di.factory.SessionFactory2;
import com.priravik.priravik.di.factory.SettingsFactory;
import com.priravik.priravik.di.factory.SettingsInteractorFactory;
import com.priravik.priravik.di.factory.ShortcutsCreatorFactory;
import com.priravik.priravik.di.factory.SocketMessagesFactory;
import com.priravik.priravik.di.factory.SplashModule;
import com.priravik.priravik.di.factory.SplashPresenterFactory;
import com.priravik.priravik.di.factory.SplashViewFactory;
import com.priravik.priravik.di.factory.SuggestAddressFactory;
import com.priravik.priravik.di.factory.TariffInfoFactory;
import com.priravik.priravik.di.factory.TariffServiceFactory;
import com.priravik.priravik.di.factory.TariffsInteractorFactory;
import com.priravik.priravik.di.factory.TemplateFactory;
import com.priravik.priravik.di.factory.TemplateModule;
import com.priravik.priravik.di.factory.TemplateProviderFactory;
import com.priravik.priravik.di.factory.TemplatesRepositoryFactory;
import com.priravik.priravik.di.factory.TokenProviderFactory;
import com.priravik.priravik.di.factory.TrackerMarkerFactory;
import com.priravik.priravik.di.factory.TrackingDepsFactory;
import com.priravik.priravik.di.factory.TrackingModule;
import com.priravik.priravik.di.factory.TrackingServiceFactory;
import com.priravik.priravik.di.factory.TripInteractorFactory;
import com.priravik.priravik.di.factory.TripsListFactory;
import com.priravik.priravik.di.factory.TripsModule;
import com.priravik.priravik.di.factory.TripsViewFactory;
import com.priravik.priravik.di.factory.VoipCallFactory;
import com.priravik.priravik.di.factory.VoipServiceFactory;
import com.priravik.priravik.di.factory.WebViewInteractorFactory;
import com.priravik.priravik.di.module.MenuModule;
import com.priravik.priravik.di.module.ActivityInjectorFactory;
import com.priravik.priravik.dialogs.AlertDialogFragment2;
import com.priravik.priravik.dialogs.BaseFragment;
import com.priravik.priravik.dialogs.BottomSheetFragment;
import com.priravik.priravik.dialogs.NavigationFieldInjector;
import com.priravik.priravik.dialogs.UiFieldInjector;
import com.priravik.priravik.feature.address_edit.AddressEditActivity;
import com.priravik.priravik.feature.address_edit.AddressEditActivityInjector;
import com.priravik.priravik.feature.address_edit.AddressEditPresenter;
import com.priravik.priravik.feature.address_search.AddressSearchActivity;
import com.priravik.priravik.feature.address_search.AddressSearchActivityInjector;
import com.priravik.priravik.feature.address_search.AddressSearchView;
import com.priravik.priravik.feature.address_search.SearchMapView;
import com.priravik.priravik.feature.cities.CitiesActivity;
import com.priravik.priravik.feature.cities.CitiesActivityInjector;
import com.priravik.priravik.feature.cities.CitiesView;
import com.priravik.priravik.feature.cities.CitySelectorView;
import com.priravik.priravik.feature.debug.DebugAccountDialog;
import com.priravik.priravik.feature.debug.DebugActivity;
import com.priravik.priravik.feature.debug.DebugActivityInjector;
import com.priravik.priravik.feature.debug.DebugConfigInjector;
import com.priravik.priravik.feature.debug.DebugManagerWrapper;
import com.priravik.priravik.feature.feedback.bindtrip.SimpleRidesAdapter;
import com.priravik.priravik.feature.feedback.bindtrip.SimpleRidesAdapterInjector;
import com.priravik.priravik.feature.login.LoginActivity;
import com.priravik.priravik.feature.login.LoginActivityInjector;
import com.priravik.priravik.feature.login.LoginCodeFragment;
import com.priravik.priravik.feature.login.LoginFieldsInjector;
import com.priravik.priravik.feature.login.LoginPhoneFragment;
import com.priravik.priravik.feature.login.LoginStateInjector;
import com.priravik.priravik.feature.main.address.AddressInteractor;
import com.priravik.priravik.feature.main.favorites.FavoriteShortcutsUpdater;
import com.priravik.priravik.feature.main.favorites.FavoritesFragment;
import com.priravik.priravik.feature.main.favorites.FavoritesFragmentInjector;
import com.priravik.priravik.feature.main.menu.MenuFragment;
import com.priravik.priravik.feature.main.menu.MenuFragmentInjector;
import com.priravik.priravik.feature.main.trips.TripsFragment;
import com.priravik.priravik.feature.main.trips.TripsFragmentInjector;
import com.priravik.priravik.feature.main.trips.TripsPresenter;
import com.priravik.priravik.feature.main.trips.TripsView;
import com.priravik.priravik.feature.notifications.NotificationsActivity;
import com.priravik.priravik.feature.notifications.NotificationsActivityInjector;
import com.priravik.priravik.feature.premium.PremiumAdapter;
import com.priravik.priravik.feature.premium.PremiumInjector;
import com.priravik.priravik.feature.receivers.NetworkManager;
import com.priravik.priravik.feature.receivers.NotificationBroadcastReceiver;
import com.priravik.priravik.feature.receivers.NotificationBroadcastReceiverInjector;
import com.priravik.priravik.feature.receivers.ScheduledNotificationReceiver;
import com.priravik.priravik.feature.receivers.ScheduledNotificationReceiverInjector;
import com.priravik.priravik.feature.required_profile.RequiredProfileFragment;
import com.priravik.priravik.feature.required_profile.RequiredProfileInjector;
import com.priravik.priravik.feature.services.PushService;
import com.priravik.priravik.feature.services.PushServiceInjector;
import com.priravik.priravik.feature.services.tracking.TrackingService;
import com.priravik.priravik.feature.services.tracking.TrackingServiceControl;
import com.priravik.priravik.feature.services.tracking.TrackingServiceInjector;
import com.priravik.priravik.feature.services.tracking.TrackingView;
import com.priravik.priravik.feature.splash.SplashPresenter;
import com.priravik.priravik.feature.splash.SplashScreen;
import com.priravik.priravik.feature.splash.SplashScreenInjector;
import com.priravik.priravik.feature.splash.SplashView;
import com.priravik.priravik.feature.template.AddAddressActivity;
import com.priravik.priravik.feature.template.AddAddressInjector;
import com.priravik.priravik.feature.template.AddOrEditTemplateActivity;
import com.priravik.priravik.feature.template.AddOrEditTemplateInjector;
import com.priravik.priravik.feature.template.TemplateMessageView;
import com.priravik.priravik.feature.template.TemplateView;
import com.priravik.priravik.feature.ticket.TicketDetailsInjector;
import com.priravik.priravik.feature.ticket.TicketMessageAdapter;
import com.priravik.priravik.feature.voip.VoIpInteractor;
import com.priravik.priravik.interactor.AccountInteractor;
import com.priravik.priravik.interactor.ActivityHost;
import com.priravik.priravik.interactor.AddressesInteractor;
import com.priravik.priravik.interactor.AnalyticsInteractor;
import com.priravik.priravik.interactor.AuctionInteractor;
import com.priravik.priravik.interactor.AuthInteractor;
import com.priravik.priravik.interactor.BundleStorage;
import com.priravik.priravik.interactor.CallContactsInteractor;
import com.priravik.priravik.interactor.CancelReasonsInteractor;
import com.priravik.priravik.interactor.FavoritesInteractor;
import com.priravik.priravik.interactor.FavoritesView;
import com.priravik.priravik.interactor.FeedbackInteractor;
import com.priravik.priravik.interactor.GeoInteractor;
import com.priravik.priravik.interactor.OrderInteractor;
import com.priravik.priravik.interactor.PaymentInteractor;
import com.priravik.priravik.interactor.PushMessageInteractor;
import com.priravik.priravik.interactor.PushMessageRepository;
import com.priravik.priravik.interactor.SettingsInteractor;
import com.priravik.priravik.interactor.TariffInteractor;
import com.priravik.priravik.interactor.TripDetailsInteractor;
import com.priravik.priravik.interactor.TripTracker;
import com.priravik.priravik.interactor.TripsInteractor;
import com.priravik.priravik.interactor.WebSocketInteractor;
import com.priravik.priravik.interactor.WebViewInteractor;
import com.priravik.priravik.location.FirstLocationReceiver;
import com.priravik.priravik.location.LocationCenter;
import com.priravik.priravik.settings.AppPreferences;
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
import com.priravik.priravik.util.TokenProvider;
import com.priravik.priravik.util2.NotificationCenter;
import com.priravik.priravik.utils.network.gateway.GatewayClient;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import io.ktor.client.HttpClient;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import ru.priravik.tools.MobileCellHelper;
import ru.priravik.tools.remoteconfig.RemoteConfigManager;
import com.priravik.priravik.analytics.OrderTracker2;
import com.priravik.priravik.analytics.TariffEvents;
import com.priravik.priravik.analytics.TrackerMarker;
import com.priravik.priravik.analytics.WishAnalytics;
import com.priravik.priravik.di.component.OptionsSubcomponent;
import com.priravik.priravik.di.components.OrderComponent;
import com.priravik.priravik.di.components.TariffDescriptionSubcomponent;
import com.priravik.priravik.di.factory.AddressSearchFactory;
import com.priravik.priravik.di.factory.CarFactory;
import com.priravik.priravik.di.factory.MainScreenFactory;
import com.priravik.priravik.di.factory.OptionsFactory;
import com.priravik.priravik.di.factory.OptionsModule;
import com.priravik.priravik.di.factory.OptionsViewModule;
import com.priravik.priravik.di.factory.OrderFactory;
import com.priravik.priravik.di.factory.OrderTracker2Factory;
import com.priravik.priravik.di.factory.OrderViewFactory;
import com.priravik.priravik.di.factory.TariffDescriptionModule;
import com.priravik.priravik.di.factory.TariffDescriptionPresenterFactory;
import com.priravik.priravik.di.factory.TariffsModule;
import com.priravik.priravik.di.factory.TariffsPresenterFactory;
import com.priravik.priravik.di.factory.TrackerMarkerFactory;
import com.priravik.priravik.di.factory.WishAnalyticsFactory;
import com.priravik.priravik.di.module.MainActivityModule;
import com.priravik.priravik.di.modules.OrderModule;
import com.priravik.priravik.dialogs.BaseFragment;
import com.priravik.priravik.dialogs.NavigationFieldInjector;
import com.priravik.priravik.feature.main.MainActivityFieldInjector;
import com.priravik.priravik.feature.main.MainActivityV2;
import com.priravik.priravik.feature.main.MainView;
import com.priravik.priravik.feature.main.order.OrderFragment;
import com.priravik.priravik.feature.main.order.OrderFragmentInjector;
import com.priravik.priravik.feature.main.order.OrderView;
import com.priravik.priravik.feature.main.order.OrderView2;
import com.priravik.priravik.feature.options.additional.AdditionalOptionsActivity;
import com.priravik.priravik.feature.options.additional.AdditionalOptionsActivityInjector;
import com.priravik.priravik.feature.options.additional.AdditionalOptionsPresenter;
import com.priravik.priravik.feature.options.additional.AdditionalOptionsView;
import com.priravik.priravik.feature.tariffs.BaseTariffsActivity;
import com.priravik.priravik.feature.tariffs.BaseTariffsInjector;
import com.priravik.priravik.feature.tariffs.TariffDescriptionActivity;
import com.priravik.priravik.feature.tariffs.TariffDescriptionInjector;
import com.priravik.priravik.feature.tariffs.TariffSelectionListener;
import com.priravik.priravik.feature.tariffs.TariffsPresenter;
import com.priravik.priravik.feature.tariffs.priravik.PriravikTariffsActivity;
import com.priravik.priravik.feature.tariffs.priravik.PriravikTariffsInjector;
import com.priravik.priravik.analytics.MeetPointEvents2;
import com.priravik.priravik.analytics.PaymentTracker;
import com.priravik.priravik.delivery.options.BindingFieldInjector;
import com.priravik.priravik.delivery.options.DeliveryOptionsFragment;
import com.priravik.priravik.delivery.options.DeliveryOptionsPresenter;
import com.priravik.priravik.delivery.options.DeliveryOptionsView;
import com.priravik.priravik.di.factory.DeliveryOptionsModule;
import com.priravik.priravik.di.factory.MapFactory;
import com.priravik.priravik.di.factory.MeetPointModule;
import com.priravik.priravik.di.factory.OptionsPresenterFactory;
import com.priravik.priravik.di.factory.OptionsPresenterFactory2;
import com.priravik.priravik.di.factory.OptionsProviderFactory;
import com.priravik.priravik.di.factory.PaymentTrackerFactory;
import com.priravik.priravik.di.factory.PaymentsFragmentModule;
import com.priravik.priravik.di.factory.PaymentsPanelPresenterModule;
import com.priravik.priravik.di.factory.PaymentsPanelViewModule;
import com.priravik.priravik.di.factory.ProfileFactory;
import com.priravik.priravik.di.factory.ProfileFactory2;
import com.priravik.priravik.di.factory.RouteFactory;
import com.priravik.priravik.di.factory.RouteRepositoryFactory;
import com.priravik.priravik.di.factory.TariffFactory2;
import com.priravik.priravik.di.factory.TariffPresenterFactory;
import com.priravik.priravik.di.factory.TariffsListModule;
import com.priravik.priravik.feature.options.order.OptionsBottomSheet;
import com.priravik.priravik.feature.options.order.OptionsSettingsInjector;
import com.priravik.priravik.feature.options.order.OptionsView;
import com.priravik.priravik.feature.options.order.PhoneSourceProvider;
import com.priravik.priravik.feature.tariffs.panel.TariffListInjector;
import com.priravik.priravik.feature.tariffs.panel.TariffsBottomSheet;
import com.priravik.priravik.feature.tariffs.panel.TariffsPanelPresenter;
import com.priravik.priravik.feature.tariffs.panel.TariffsPanelView;
import com.priravik.priravik.injection.session.MeetPointDialog;
import com.priravik.priravik.injection.session.MeetPointPresenter;
import com.priravik.priravik.injection.session.MeetPointView;
import com.priravik.priravik.injection.session.SessionFieldInjector;
import com.priravik.priravik.payments.panel.PaymentsPanelFragment;
import com.priravik.priravik.payments.panel.PaymentsPanelPresenter;
import com.priravik.priravik.payments.panel.PaymentsPanelView;
import com.priravik.priravik.payments.panel.RouteFieldInjector;
import com.priravik.priravik.analytics.ChatEvents;
import com.priravik.priravik.analytics.GoOutTracker;
import com.priravik.priravik.analytics.OrderScreenEvents;
import com.priravik.priravik.di.component.ConfirmDriverComponent;
import com.priravik.priravik.di.components.ReviewTripComponent;
import com.priravik.priravik.di.factory.ChatEventListener;
import com.priravik.priravik.di.factory.ChatPresenterFactory;
import com.priravik.priravik.di.factory.ConfirmDriverModule;
import com.priravik.priravik.di.factory.ConfirmDriverPresenterFactory;
import com.priravik.priravik.di.factory.ConfirmDriverViewModule;
import com.priravik.priravik.di.factory.ReceiptFactory;
import com.priravik.priravik.di.factory.ReviewPresenterFactory;
import com.priravik.priravik.di.factory.ReviewTripModule;
import com.priravik.priravik.di.factory.SettingsFactory2;
import com.priravik.priravik.di.factory.TaxiRouteFactory;
import com.priravik.priravik.di.factory.TripModule2;
import com.priravik.priravik.analytics.RouteTracker;
import com.priravik.priravik.di.component.EditTripComponent;
import com.priravik.priravik.di.factory.EditTripFactory;
import com.priravik.priravik.di.factory.EditTripModule;
import com.priravik.priravik.di.factory.EditTripStateFactory;
import com.priravik.priravik.di.factory.RouteTrackerFactory;
import com.priravik.priravik.feature.edittrip.EditTripActivity;
import com.priravik.priravik.feature.edittrip.EditTripActivityInjector;
import com.priravik.priravik.feature.edittrip.EditTripPresenterView;
import com.priravik.priravik.feature.edittrip.EditTripView;
import com.priravik.priravik.di.factory.TripReviewFactory;
import com.priravik.priravik.di.factory.TripScreenPresenterFactory;
import com.priravik.priravik.di.factory.TripViewFactory;
import com.priravik.priravik.feature.chat.ChatActivity;
import com.priravik.priravik.feature.chat.ChatActivityInjector;
import com.priravik.priravik.feature.chat.ChatView;
import com.priravik.priravik.feature.confirm_driver.ConfirmDriverActivity;
import com.priravik.priravik.feature.confirm_driver.ConfirmDriverActivityInjector;
import com.priravik.priravik.feature.confirm_driver.ConfirmDriverPresenter;
import com.priravik.priravik.feature.confirm_driver.ConfirmDriverView;
import com.priravik.priravik.feature.trip.TripActivity;
import com.priravik.priravik.feature.trip.TripInjector;
import com.priravik.priravik.feature.trip.TripView2;
import com.priravik.priravik.feature.trip.TripView;
import com.priravik.priravik.feature.trip.review.ReviewSource;
import com.priravik.priravik.feature.trip.review.ReviewTripActivity;
import com.priravik.priravik.feature.trip.review.ReviewTripInjector;
import com.priravik.priravik.feature.trip.review.ReviewTripPresenter;
import com.priravik.priravik.analytics.OrderCancelEvents;
import com.priravik.priravik.di.factory.CallMethodsModule;
import com.priravik.priravik.di.factory.CancelReasonsModule;
import com.priravik.priravik.di.factory.TaxiServiceFactory;
import com.priravik.priravik.di.factory.TripFactory;
import com.priravik.priravik.di.factory.TripModule;
import com.priravik.priravik.di.factory.TripPresenterFactory;
import com.priravik.priravik.di.factory.TripStoreFactory;
import com.priravik.priravik.feature.trip.call.CallMethodsBottomSheet;
import com.priravik.priravik.feature.trip.call.CallMethodsPresenter;
import com.priravik.priravik.feature.trip.call.CallMethodsView;
import com.priravik.priravik.feature.trip.call.TripGroupInjector;
import com.priravik.priravik.feature.trip.cancel.CancelReasonsPanel;
import com.priravik.priravik.feature.trip.cancel.CancelReasonsPresenter;
import com.priravik.priravik.feature.trip.cancel.CancelReasonsView;
import com.priravik.priravik.feature.trip.cancel.TripPaymentInjector;
import com.priravik.priravik.analytics.ActionAnalytics;
import com.priravik.priravik.analytics.ScreenAnalytics;
import com.priravik.priravik.di.component.FeedBackComponent;
import com.priravik.priravik.di.components.PaymentDetailsComponent;
import com.priravik.priravik.di.components.ProfileComponent;
import com.priravik.priravik.di.factory.AboutModule;
import com.priravik.priravik.di.factory.AboutProviderFactory;
import com.priravik.priravik.di.factory.AccountProviderFactory;
import com.priravik.priravik.di.factory.BindTripFactory;
import com.priravik.priravik.di.factory.BindTripProviderFactory;
import com.priravik.priravik.di.factory.EmergencyPhonesPresenterFactory;
import com.priravik.priravik.di.factory.EmergencyPresenterFactory;
import com.priravik.priravik.di.factory.FeedBackModule;
import com.priravik.priravik.di.factory.FeedbackPresenterFactory;
import com.priravik.priravik.di.factory.FeedbackStoreFactory;
import com.priravik.priravik.di.factory.FormTrackerFactory;
import com.priravik.priravik.di.factory.PaymentAccountDepsFactory;
import com.priravik.priravik.di.factory.PaymentAccountFactory2;
import com.priravik.priravik.di.factory.PaymentAccountFactory3;
import com.priravik.priravik.di.factory.PaymentAccountFactory;
import com.priravik.priravik.di.factory.PaymentAccountModule;
import com.priravik.priravik.di.factory.PaymentDetailsModule;
import com.priravik.priravik.di.factory.PaymentDetailsPresenterFactory;
import com.priravik.priravik.di.factory.PaymentDetailsViewFactory;
import com.priravik.priravik.di.factory.PaymentHistoryModule;
import com.priravik.priravik.di.factory.PaymentHistoryViewFactory;
import com.priravik.priravik.di.factory.PremiumModule;
import com.priravik.priravik.di.factory.PremiumPresenterModule;
import com.priravik.priravik.di.factory.PremiumViewModule;
import com.priravik.priravik.di.factory.ProfileActivityPresenterFactory;
import com.priravik.priravik.di.factory.ProfileFactory3;
import com.priravik.priravik.di.factory.ProfileFactory4;
import com.priravik.priravik.di.factory.ProfileFragmentModule;
import com.priravik.priravik.di.factory.ProfileModule;
import com.priravik.priravik.di.factory.ProfilePresenterFactory2;
import com.priravik.priravik.di.factory.ReplenishObserver;
import com.priravik.priravik.di.factory.RepositoryProviderFactory;
import com.priravik.priravik.di.factory.RouteAdapterFactory;
import com.priravik.priravik.di.factory.ScreenAnalyticsFactory;
import com.priravik.priravik.di.factory.SubscriptionListener;
import com.priravik.priravik.di.factory.TicketFactory2;
import com.priravik.priravik.di.factory.TicketFactory;
import com.priravik.priravik.di.factory.WebViewModule;
import com.priravik.priravik.di.factory.WebViewPresenterFactory;
import com.priravik.priravik.di.factory.WebViewViewFactory;
import com.priravik.priravik.di.module.TicketModule;
import com.priravik.priravik.emergency.EmergencyPhonesFragment;
import com.priravik.priravik.emergency.EmergencyPhonesPresenter;
import com.priravik.priravik.emergency.EmergencyPhonesView;
import com.priravik.priravik.emergency.ExtraFieldInjector;
import com.priravik.priravik.feature.about.AboutActivity;
import com.priravik.priravik.feature.about.AboutPresenter;
import com.priravik.priravik.feature.feedback.FeedBackActivity;
import com.priravik.priravik.feature.feedback.FeedBackActivityInjector;
import com.priravik.priravik.feature.feedback.FeedbackRepository;
import com.priravik.priravik.feature.feedback.FeedbackView;
import com.priravik.priravik.feature.feedback.bindtrip.BindTripFragment;
import com.priravik.priravik.feature.feedback.bindtrip.BindTripFragmentInjector;
import com.priravik.priravik.feature.feedback.bindtrip.BindTripPresenter;
import com.priravik.priravik.feature.other.web.WebViewContract;
import com.priravik.priravik.feature.other.web.WebViewFragment;
import com.priravik.priravik.feature.other.web.WebViewFragmentInjector;
import com.priravik.priravik.feature.other.web.WebViewPresenter;
import com.priravik.priravik.feature.payments.account.PaymentAccountActivity;
import com.priravik.priravik.feature.payments.account.PaymentAccountActivityInjector;
import com.priravik.priravik.feature.payments.account.PaymentAccountPresenter;
import com.priravik.priravik.feature.payments.account.PaymentAccountView;
import com.priravik.priravik.feature.payments.account.details.CardsInjector;
import com.priravik.priravik.feature.payments.account.details.PaymentDetailsFragment;
import com.priravik.priravik.feature.payments.account.details.PaymentDetailsPresenter;
import com.priravik.priravik.feature.payments.account.details.PaymentDetailsView;
import com.priravik.priravik.feature.payments.account.history.LimitsInjector;
import com.priravik.priravik.feature.payments.account.history.PaymentHistoryFragment;
import com.priravik.priravik.feature.payments.account.history.PaymentHistoryPresenter;
import com.priravik.priravik.feature.payments.account.history.PaymentHistoryView;
import com.priravik.priravik.feature.payments.account.replenish.BankInjector;
import com.priravik.priravik.feature.payments.account.replenish.ReplenishAccountFragment;
import com.priravik.priravik.feature.payments.account.replenish.ReplenishAccountPresenter;
import com.priravik.priravik.feature.payments.account.replenish.ReplenishAccountView;
import com.priravik.priravik.feature.preferences.PreferencesActivity;
import com.priravik.priravik.feature.preferences.PreferencesActivityInjector;
import com.priravik.priravik.feature.premium.PremiumPresenter;
import com.priravik.priravik.feature.premium.PremiumProgramFragment;
import com.priravik.priravik.feature.premium.PremiumProgramFragmentInjector;
import com.priravik.priravik.feature.premium.PremiumView;
import com.priravik.priravik.feature.profile.ProfileActivity;
import com.priravik.priravik.feature.profile.ProfileActivityInjector;
import com.priravik.priravik.feature.profile.ProfileFragment;
import com.priravik.priravik.feature.profile.ProfileFragmentInjector;
import com.priravik.priravik.feature.profile.ProfileNavigator;
import com.priravik.priravik.feature.profile.ProfilePresenter;
import com.priravik.priravik.feature.profile.ProfileView2;
import com.priravik.priravik.feature.profile.ProfileView;
import com.priravik.priravik.feature.ticket.TicketActionsView;
import com.priravik.priravik.feature.ticket.TicketActivity;
import com.priravik.priravik.feature.ticket.TicketInjector;
import com.priravik.priravik.feature.ticket.TicketView;

/**
 * Dagger component implementation: application-wide providers, activity subcomponents and builder.
 * Each field's declared type, not its name, says which binding it holds. For example,
 * cityRepository yields PushMessageRepository and analyticsProvider yields PictureCache. Match on
 * the type when wiring a new dependency.
 * Holds the app-wide Providers; every nested component reads them through AppComponentImpl.this,
 * so all screens injected from one instance draw on the same set of Providers. The provider fields
 * are not final, and the nested injectors capture their current values when they are constructed,
 * so all of them are assigned before any injector is built.
 */
public final class AppComponentImpl implements AppComponent3 {
  /**
   * Builds a new RouteTracker on every call. EditTripComponentImpl is its only caller and passes
   * the result to the edit-trip screen's chat-repository field, so two injections of that screen
   * get two distinct trackers over one logger.
   */
  private RouteTracker provideChatRepository() {
    // appModule is the AppContextModule stored by the constructor, not the AppModule given to
    // initialize. Every tracker factory below receives that same module together with the memoized
    // EventLogger.
    return RouteTrackerFactory.provideRouteTracker(appModule, eventLogger.get());
  }

    /**
     * The fields down to priceRepository2 are the bindings handed out to screens. Each is assigned
     * once, in initialize, called from the constructor, so any read before the constructor returns
     * would see null.
     */
    private Provider<ApiService> apiService;
    /**
     * LocalDataSource built from AppModule alone. PushMessagesRepository, PaymentRepository,
     * TemplatesRepository, TripsRepository, MenuStateRepository, ProfileRepository and
     * LocalPushDataSource are all built over this same provider, and BaseActivity and
     * DebugActivity receive its instance directly.
     */
    private Provider<LocalDataSource> settingsStore;
    /**
     * PushMessageRepository built from apiService and pushMessagesRepository. Every activity
     * injected by ActivityComponentImpl's screen subcomponents receives it through
     * ScreenFieldInjector. NotificationBroadcastReceiver and the NotificationCenter factory use it
     * too.
     */
    private Provider<PushMessageRepository> cityRepository;
    /**
     * PictureCache. It is the one binding handed to all three base classes, BaseActivity,
     * BaseViewFragment and BaseService, and it also goes to several adapters, widgets and the
     * cancel-reasons panel.
     */
    private Provider<PictureCache> analyticsProvider;
    /**
     * NotificationCenter from CoreServiceFactory. That factory takes cityRepository, so
     * cityRepository has to be assigned earlier in initialize. PushService, both notification
     * receivers, BaseActivity, BaseService and the edit-trip presenter read it.
     */
    private Provider<NotificationCenter> preferencesProvider;
    /**
     * SettingsInteractor built with the TokenProvider. BaseActivity and PushService receive its
     * instance, and the address-search, login and ticket presenters take the provider.
     */
    private Provider<SettingsInteractor> orderRepository;
    /**
     * TripsInteractor. webSocketService, cancelReasonsInteractor and documentRepository take this
     * provider, so it is assigned before all three of them.
     */
    private Provider<TripsInteractor> driverRepository;
    /**
     * WebSocketService built over its own OkHttpClient provider, not the Ktor HttpClient that
     * apiService uses. It shares only conditionalInterceptor with the HTTP stack.
     */
    private Provider<WebSocketService> webSocketService;
    private Provider<TariffInteractor> addressRepository2;
    /**
     * PaymentInteractor. Every screen activity receives it through
     * ScreenFieldInjector.injectPaymentInteractor, and the payment, premium and replenish
     * presenters are built from the provider.
     */
    private Provider<PaymentInteractor> profileRepository;
    /**
     * DebugManagerWrapper built from AppModule alone. It is assigned second in initialize because
     * a dozen later factories take it, starting with the TagStorage on the next assignment.
     */
    private Provider<DebugManagerWrapper> debugSettings;
    /**
     * TagStorage that ServiceModeFactory derives from debugSettings. NetworkManager, the
     * push-price interactor and many presenter factories take it.
     */
    private Provider<TagStorage> crashReporter;
    private Provider<MessageListenerRegistry> localeManager;
    /**
     * Application binding, assigned first in initialize. The Ktor client, the OkHttp client, the
     * hosts manager, ParamsProvider and several presenters take it.
     */
    private Provider<PriravikApplication> application;
    private Provider<TripTracker> addressRepository3;
    /**
     * PictureCacheListener built from application and debugSettings. It is the first field set on
     * every BaseActivity and is also given to PushService.
     */
    private Provider<PictureCacheListener> appConfig;
    /**
     * AuthInteractor. All three AuthController factories take this same provider: the ones used by
     * ActivityInjector, ServiceComponent and ActivityComponentImpl. So each controller sees one
     * AuthInteractor.
     */
    private Provider<AuthInteractor> accountRepository;
    private Provider<PushMessageInteractor> balanceRepository;
    /**
     * FavoritesView from SuggestAddressFactory. Each AuthController factory takes it as its second
     * provider, right after the AuthInteractor.
     */
    private Provider<FavoritesView> cardProvider;
    /**
     * GeoInteractor. The options, meet-point, emergency-phones, cities, profile, template and
     * address-search presenters all share this one instance.
     */
    private Provider<GeoInteractor> addressBook;
    /**
     * OrderInteractor from OrderFactory2. DeliveryOptionsFragment receives its instance directly;
     * the AuthController factories and several presenters take the provider.
     */
    private Provider<OrderInteractor> documentRepository;
    /**
     * BundleStorage from DriverStateFactory with no other dependency. The AuthController
     * factories, the splash and login presenters and the tracking service read it.
     */
    private Provider<BundleStorage> driverRepositoryProvider;
    /**
     * LocationCenter built from AppModule3 and debugSettings. It is injected into BaseActivity,
     * BaseViewFragment and TrackingService, so all three observe the same instance.
     */
    private Provider<LocationCenter> localeHelper;
    /**
     * AppPreferences from SessionFactory. The application's prefs field, BaseActivity's
     * AppPreferences field and several network bindings use this one instance.
     */
    private Provider<AppPreferences> analyticsProvider2;
    /**
     * GatewayClient from SessionFactory2. injectBaseActivity is the only reader.
     */
    private Provider<GatewayClient> featureFlags;
    /**
     * ParamsProvider. httpClient, commonApi and apiService all take it, so it is assigned before
     * the network stack.
     */
    private Provider<ParamsProvider> apiClientProvider;
    private Provider<ActivityHost> sessionRepository;
    /**
     * HostsRepository from HostManagerFactory. apiService takes it, and DebugActivity and
     * BaseActivity receive its instance.
     */
    private Provider<HostsRepository> networkProvider;
    /**
     * NetworkManager built from crashReporter. BaseActivity, BaseViewFragment, BaseService and
     * several presenters share it.
     */
    private Provider<NetworkManager> receiverRegistry;
    private Provider<FavoritesInteractor> addressRepository;
    private Provider<WebViewInteractor> routerProvider;
    /**
     * CountryLoginEvents from OrderTrackerFactory over eventLogger. Unlike the trackers returned
     * by the provide methods below, it is wrapped in DoubleCheck.
     */
    private Provider<com.priravik.priravik.analytics.CountryLoginEvents> loginStateProvider;
    /**
     * RemoteConfigManager from AppContextModule. The application, MenuFragment, the splash and
     * address-search presenters and apiService share it.
     */
    private Provider<RemoteConfigManager> remoteConfig;
    private Provider<com.priravik.priravik.interactor.AccountInteractor> priceRepository;
    /**
     * FavoriteShortcutsUpdater. The AuthInteractor takes this provider and FavoritesFragment
     * receives its instance, so both hold the same updater.
     */
    private Provider<com.priravik.priravik.feature.main.favorites.FavoriteShortcutsUpdater> favoritesProvider;
    /**
     * MobileCellHelper. It feeds apiService and voIpInteractor only.
     */
    private Provider<MobileCellHelper> mobileCellHelper;
    private Provider<AddressesInteractor> historyRepository;
    /**
     * TripDetailsInteractor from OrderFactory4. AdditionalOptionsInjector is its only reader.
     */
    private Provider<TripDetailsInteractor> discountRepository;
    private Provider<FeedbackInteractor> addressProvider;
    /**
     * AuctionInteractor. webSocketService, the trip screen presenter and the tracking service
     * presenter take this provider.
     */
    private Provider<AuctionInteractor> orderRepositoryProvider;
    /**
     * CallContactsInteractor built from voIpInteractor and apiService. The call-methods sheet,
     * chat, ticket, feedback and trip presenters use it.
     */
    private Provider<CallContactsInteractor> cityRepository2;
    /**
     * FirstLocationReceiver built over localeHelper. Only the order presenter and the splash
     * presenter read it.
     */
    private Provider<com.priravik.priravik.location.FirstLocationReceiver> dbHelper;
    /**
     * AnalyticsInteractor. Only the splash presenter takes it.
     */
    private Provider<com.priravik.priravik.interactor.AnalyticsInteractor> priceRepository2;
    /**
     * Bindings that only feed the ones above.
     */
    private Provider<JsonProvider> jsonProvider;
    private Provider<SchemeOverrideInterceptor> schemeOverrideInterceptor;
    private Provider<ConditionalInterceptor> conditionalInterceptor;
    /**
     * Ktor HttpClient that joins ParamsProvider, both interceptors and the JSON provider.
     * commonApi and apiService are built over it.
     */
    private Provider<HttpClient> httpClient;
    private Provider<CommonApi> commonApi;
    private Provider<RcHostsReceiver> hostsReceiver;
    /**
     * Single EventLogger. Each provide method below calls get() on it, so every tracker the
     * component hands out writes to the same logger.
     */
    private Provider<EventLogger> eventLogger;
    private Provider<ErrorReporter> errorReporter;
    private Provider<ErrorListener> errorListener2;
    private Provider<ActionTracker> actionTracker;
    private Provider<PushMessagesRepository> pushMessagesRepository;
    /**
     * ProfileRepository. It is taken by most of the interactors built after it, and
     * DebugAccountDialog receives its instance as its settings field.
     */
    private Provider<ProfileRepository> authDataRepository;
    /**
     * WebSocketInteractor from BookingFactory. localeManager, driverRepository, addressRepository3
     * and webSocketService are built over it.
     */
    private Provider<WebSocketInteractor> webSocketInteractor;
    private Provider<LocalPushDataSource> localPushDataSource;
    /**
     * TokenProvider from AppModule3. The settings interactor is built with it, and
     * DebugAccountDialog receives it as its client.
     */
    private Provider<TokenProvider> tokenProvider;
    private Provider<TripsRepository> tripsRepository;
    private Provider<AuctionOffersRepository> auctionOffersRepository;
    private Provider<VoIpInteractor> voIpInteractor;
    /**
     * Plain OkHttpClient built from the application alone. Only webSocketService takes it.
     */
    private Provider<OkHttpClient> okHttpClient;
    private Provider<PaymentRepository> paymentRepository;
    private Provider<OrderStorage> orderStorage;
    private Provider<CityTracker> cityTracker;
    private Provider<TemplatesRepository> templatesRepository;
    private Provider<MenuStateRepository> menuStateRepository;
    private Provider<OrderEditor> orderEditor;
    private Provider<AddressInteractor> addressInteractor;
    private Provider<CancelReasonsInteractor> cancelReasonsInteractor;
    /**
     * AppContextModule kept after construction. The tracker factories are called on every
     * injection rather than once in initialize, so they need the module later.
     */
    private final AppContextModule appModule;
    /**
     * AppModule3 kept for AuthFlowFactory.provideDriverStorage. That call runs each time an
     * AddressSearchActivity is injected and is not memoized.
     */
    private final AppModule3 activityModule;

    /**
     * Private. Instances come only from Builder.build, which has already checked three modules for
     * null and supplied a default AppModule2 if none was set.
     */
    private AppComponentImpl(AppModule3 appModule3, AppModule appModule,
        AppModule2 appModule2, AppContextModule appContextModule) {
      // Only AppContextModule and AppModule3 are kept in fields. AppModule and AppModule2 are used
      // only while initialize passes them to the factories.
      this.appModule = appContextModule;
      this.activityModule = appModule3;
      initialize(appModule3, appModule, appModule2, appContextModule);
    }

    /**
     * Returns a new Builder on each call. Builders share no state, so modules set on one never
     * reach another.
     */
    public static Builder builder() {
        return new Builder();
    }

    // Builds the providers of the application graph; all of them are wrapped in DoubleCheck, so
    // each binding is created on its first get() and shared by the whole component.
    private void initialize(AppModule3 appModule3Param, AppModule appModuleParam, AppModule2 appModule2Param,
            AppContextModule appContextModuleParam) {
        // Nothing is built here: DoubleCheck.provider only wraps a factory. The order of
        // statements matters only because every provider must already be assigned before it is
        // passed to a later create(); a field still null at that point would fail on first use.
        this.application = provider(ApplicationFactory.create(appModuleParam));
        // Built from AppModule alone, so it can come right after application. crashReporter,
        // appConfig, localeHelper, ParamsProvider, both HTTP clients and many presenter factories
        // take it.
        this.debugSettings = provider(DebugManagerFactory.create(appModuleParam));
        // Depends only on debugSettings, which is why it follows it directly. receiverRegistry,
        // authDataRepository and many repositories need it later.
        this.crashReporter = provider(ServiceModeFactory.create(appModuleParam, debugSettings));
        // Built from AppModule2 rather than AppModule. It needs application and debugSettings,
        // both assigned on the lines above.
        this.appConfig = provider(LocationFactory2.create(appModule2Param, application, debugSettings));
        // Needs nothing but its module. It must still precede pushMessagesRepository,
        // authDataRepository and the other repositories that take it.
        this.settingsStore = provider(GeoProviderFactory.create(appModuleParam));
        this.analyticsProvider = provider(PictureCacheFactory.create(appModuleParam));
        // jsonProvider must come before httpClient, apiService and preferencesProvider, which all
        // take it as an argument.
        this.jsonProvider = provider(GsonFactory.create(appModule2Param));
        this.analyticsProvider2 = provider(SessionFactory.create(appModuleParam));
        // localeHelper comes from AppModule3. ParamsProvider, just below, is the first binding
        // that takes it.
        this.localeHelper = provider(LocationCenterFactory.create(appModule3Param, debugSettings));
        // ParamsProvider takes five providers besides its module: application, appConfig,
        // localeHelper, debugSettings and analyticsProvider2. All five are assigned above.
        this.apiClientProvider = provider(ParamsProviderFactory.create(appModule2Param, application, appConfig,
                localeHelper, debugSettings, analyticsProvider2));
        // Both interceptors are built before httpClient, which takes them. conditionalInterceptor
        // is reused later by webSocketService, and the scheme override interceptor by the hosts
        // manager.
        this.schemeOverrideInterceptor = provider(PingInterceptorFactory.create(appModule2Param));
        this.conditionalInterceptor = provider(ChuckInterceptorFactory.create(appModule2Param, application, debugSettings));
        // The Ktor client needs six providers, all assigned above: application, debugSettings,
        // apiClientProvider, both interceptors and jsonProvider.
        this.httpClient = provider(KtorClientFactory.create(appModule2Param, application, debugSettings,
                apiClientProvider, schemeOverrideInterceptor, jsonProvider, conditionalInterceptor));
        // commonApi goes through httpClient, so the client must exist first. The hosts manager
        // below takes commonApi.
        this.commonApi = provider(CommonApiFactory.create(appModule2Param, application, httpClient, apiClientProvider,
                debugSettings));
        this.hostsReceiver = provider(RcHostsReceiverFactory.create(appModule2Param));
        // HostsRepository takes seven providers: application, debugSettings, commonApi, the scheme
        // override interceptor, AppPreferences, appConfig and hostsReceiver. apiService takes it,
        // so it must be assigned before apiService.
        this.networkProvider = provider(HostManagerFactory.create(appModule2Param, application, debugSettings, commonApi,
                schemeOverrideInterceptor, analyticsProvider2, appConfig, hostsReceiver));
        // eventLogger and errorReporter come from AppContextModule. errorReporter follows
        // eventLogger because it takes that provider.
        this.eventLogger = provider(EventLoggerFactory.create(appContextModuleParam));
        this.errorReporter = provider(ErrorReporterFactory.create(appContextModuleParam, eventLogger));
        // The ErrorListener from AppModule2. actionTracker and driverRepository take it.
        this.errorListener2 = provider(ApiClientFactory2.create(appModule2Param));
        this.actionTracker = provider(ActionTrackerFactory.create(appModule2Param, errorListener2));
        // NetworkManager needs only crashReporter. It is assigned before apiService, which takes
        // it.
        this.receiverRegistry = provider(NetworkManagerFactory.create(appModuleParam, crashReporter));
        // Built from AppContextModule with no provider dependency. apiService and
        // localPushDataSource take it later.
        this.remoteConfig = provider(RemoteConfigManagerFactory.create(appContextModuleParam));
        this.mobileCellHelper = provider(CellHelperFactory.create(appModuleParam));
        // apiService is the most widely shared binding; most interactors below take it.
        this.apiService = provider(ApiFactory.create(appModule2Param, application, debugSettings, errorReporter,
                networkProvider, actionTracker, receiverRegistry, httpClient, jsonProvider, remoteConfig,
                apiClientProvider, analyticsProvider2, mobileCellHelper));
        // pushMessagesRepository is assigned before cityRepository because the
        // PushMessageRepository factory takes it.
        this.pushMessagesRepository = provider(PushMessagesRepositoryFactory.create(appModuleParam, settingsStore));
        // The first binding built over apiService, with the push repository built over
        // settingsStore.
        this.cityRepository = provider(PushMessagesInteractorFactory.create(appModuleParam, apiService,
                pushMessagesRepository));
        // NotificationCenter takes five providers: jsonProvider, cityRepository, settingsStore,
        // the PictureCache and crashReporter.
        this.preferencesProvider = provider(CoreServiceFactory.create(appModuleParam, jsonProvider, cityRepository,
                settingsStore, analyticsProvider, crashReporter));
        // ProfileRepository built over apiService, settingsStore, crashReporter and appConfig. It
        // is assigned before webSocketInteractor and the other interactors that take it.
        this.authDataRepository = provider(AuthDataRepositoryFactory.create(appModuleParam, debugSettings, apiService,
                settingsStore, crashReporter, appConfig));
        // WebSocketInteractor needs AppPreferences, the ProfileRepository and the
        // NotificationCenter, all assigned above.
        this.webSocketInteractor = provider(BookingFactory.create(appModuleParam, analyticsProvider2, authDataRepository,
                preferencesProvider));
        // MessageListenerRegistry is derived from webSocketInteractor. BaseActivity and
        // addressRepository3 read it.
        this.localeManager = provider(SocketMessagesFactory.create(appModuleParam, webSocketInteractor));
        // LocalPushDataSource joins settingsStore with remoteConfig. The next line's
        // PushMessageInteractor is built over it.
        this.localPushDataSource = provider(RemoteConfigFactory.create(appModuleParam, settingsStore, remoteConfig));
        // PushMessageInteractor for BaseActivity, PushService, the menu, main and notifications
        // presenters.
        this.balanceRepository = provider(PriceFactory.create(appModuleParam, crashReporter, localPushDataSource));
        // TokenProvider from AppModule3. It must precede the SettingsInteractor on the next
        // assignment.
        this.tokenProvider = provider(TokenProviderFactory.create(appModule3Param));
        // SettingsInteractor needs apiService, debugSettings, settingsStore, AppPreferences and
        // tokenProvider.
        this.orderRepository = provider(SettingsInteractorFactory.create(appModuleParam, apiService, debugSettings,
                settingsStore, analyticsProvider2, tokenProvider));
        // TripsRepository is assigned just before driverRepository, which takes it.
        this.tripsRepository = provider(HistoryFactory.create(appModuleParam, settingsStore, crashReporter));
        // TripsInteractor takes eight providers: apiService, errorListener2, the
        // SettingsInteractor, webSocketInteractor, authDataRepository, tripsRepository,
        // receiverRegistry and crashReporter.
        this.driverRepository = provider(OrderRepositoryFactory2.create(appModuleParam, apiService, errorListener2,
                orderRepository, webSocketInteractor, authDataRepository, tripsRepository, receiverRegistry,
                crashReporter));
        // AuctionOffersRepository from its module alone. The next assignment is built over it.
        this.auctionOffersRepository = provider(LocationFactory.create(appModuleParam));
        // AuctionInteractor built from the offers repository, apiService and the
        // ProfileRepository. It must exist before webSocketService.
        this.orderRepositoryProvider = provider(ServiceFactory.create(appModuleParam, auctionOffersRepository, apiService,
                authDataRepository));
        // VoIpInteractor built from mobileCellHelper and AppPreferences. webSocketService,
        // cityRepository2 and TrackingService read it.
        this.voIpInteractor = provider(VoipServiceFactory.create(appModuleParam, mobileCellHelper, analyticsProvider2));
        // OkHttpClient built from AppModule2 and the application. Only the web socket service uses
        // it.
        this.okHttpClient = provider(HttpClientFactory.create(appModule2Param, application));
        // webSocketService takes eight providers. It sits this late because webSocketInteractor,
        // driverRepository, orderRepositoryProvider and voIpInteractor have to be assigned first.
        this.webSocketService = provider(ApiClientFactory3.create(appModuleParam, okHttpClient, debugSettings,
                webSocketInteractor, driverRepository, orderRepositoryProvider, localeHelper, voIpInteractor,
                conditionalInterceptor));
        // GatewayClient from AppModule alone. It has no dependants in initialize.
        this.featureFlags = provider(SessionFactory2.create(appModuleParam));
        // PaymentRepository is built over settingsStore and must precede the PaymentInteractor on
        // the next assignment.
        this.paymentRepository = provider(PaymentRepositoryFactory.create(appModuleParam, settingsStore));
        // PaymentInteractor built from apiService, authDataRepository and paymentRepository.
        // addressRepository2 is built from the PaymentRepository, not from this interactor.
        this.profileRepository = provider(ApiClientFactory.create(appModuleParam, apiService, authDataRepository,
                paymentRepository));
        // FeedbackInteractor over apiService. The AuthInteractor, the feedback presenter and the
        // trip presenter take it.
        this.addressProvider = provider(FeedbackInteractorFactory.create(appModuleParam, apiService));
        // OrderStorage is assigned before priceRepository, which the next line builds over it.
        this.orderStorage = provider(OrderStorageFactory.create(appModuleParam, apiService, authDataRepository,
                crashReporter));
        // AccountInteractor built from orderStorage and apiService. The AuthInteractor, the
        // profile presenters and the meet-point presenter read it.
        this.priceRepository = provider(OrderStoreFactory.create(appModuleParam, orderStorage, apiService));
        // CityTracker from AppContextModule. The AuthInteractor, the order tracker and
        // provideOrderStore take it.
        this.cityTracker = provider(CityTrackerFactory.create(appContextModuleParam));
        // TemplatesRepository. It is assigned before the FavoritesInteractor and
        // documentRepository, which take it.
        this.templatesRepository = provider(TemplatesRepositoryFactory.create(appModuleParam, crashReporter,
                settingsStore));
        // FavoritesInteractor built from apiService and templatesRepository.
        this.addressRepository = provider(FavoritesInteractorFactory.create(appModuleParam, apiService,
                templatesRepository));
        // FavoriteShortcutsUpdater needs only its module. It must still be assigned before the
        // AuthInteractor, which takes it.
        this.favoritesProvider = provider(ShortcutsCreatorFactory.create(appModuleParam));
        // TariffInteractor built from apiService, paymentRepository and authDataRepository.
        this.addressRepository2 = provider(TariffsInteractorFactory.create(appModuleParam, apiService, paymentRepository,
                authDataRepository));
        // MenuStateRepository built over settingsStore and authDataRepository. Only
        // addressRepository3 takes it.
        this.menuStateRepository = provider(OrderFactory5.create(appModuleParam, settingsStore, authDataRepository));
        // TripTracker takes menuStateRepository, webSocketInteractor, localeManager and
        // authDataRepository, all assigned above.
        this.addressRepository3 = provider(PriceFactory2.create(appModuleParam, menuStateRepository, webSocketInteractor,
                localeManager, authDataRepository));
        // The AuthInteractor takes nineteen providers; its first get() builds every one of them
        // that does not exist yet, so it must stay after all of those assignments.
        this.accountRepository = provider(TripInteractorFactory.create(appModuleParam, apiService, networkProvider,
                tripsRepository, authDataRepository, appConfig, webSocketService, analyticsProvider2, analyticsProvider,
                addressProvider, orderRepository, priceRepository, cityTracker, localeHelper, preferencesProvider,
                addressRepository, favoritesProvider, addressRepository2, profileRepository, addressRepository3));
        // The bindings from here on do not feed the AuthInteractor. They only need providers
        // already assigned.
        this.cardProvider = provider(SuggestAddressFactory.create(appModuleParam, apiService, localeHelper,
                orderRepository, authDataRepository));
        // GeoInteractor built from authDataRepository, the SettingsInteractor, apiService,
        // crashReporter and debugSettings.
        this.addressBook = provider(CityInteractorFactory.create(appModuleParam, authDataRepository, orderRepository,
                apiService, crashReporter, debugSettings));
        // OrderEditor from its module alone. Only documentRepository takes it.
        this.orderEditor = provider(SettingsFactory.create(appModuleParam));
        // OrderInteractor takes eight providers, among them addressBook and orderEditor from the
        // last few lines.
        this.documentRepository = provider(OrderFactory2.create(appModuleParam, localeHelper, addressBook, orderEditor,
                driverRepository, templatesRepository, addressRepository2, profileRepository, apiService));
        // BundleStorage with no provider dependency.
        this.driverRepositoryProvider = provider(DriverStateFactory.create(appModuleParam));
        // AddressInteractor over apiService. The AuthController factories and the meet-point
        // presenter take it.
        this.addressInteractor = provider(AddressInteractorFactory.create(appModuleParam, apiService));
        // AnalyticsInteractor built from apiService and AppPreferences.
        this.priceRepository2 = provider(CacheFactory.create(appModuleParam, apiService, analyticsProvider2));
        // FirstLocationReceiver needs only localeHelper.
        this.dbHelper = provider(FirstLocationReceiverFactory.create(appModuleParam, localeHelper));
        // ActivityHost with no provider dependency. The main-screen presenter is its only reader.
        this.sessionRepository = provider(PricingFactory.create(appModuleParam));
        // CallContactsInteractor built from voIpInteractor and apiService.
        this.cityRepository2 = provider(VoipCallFactory.create(appModuleParam, voIpInteractor, apiService));
        // WebViewInteractor over apiService. The web-view presenter is its only reader.
        this.routerProvider = provider(WebViewInteractorFactory.create(appModuleParam, apiService));
        // AddressesInteractor over apiService. The address-search presenter is its only reader.
        this.historyRepository = provider(ApiGatewayFactory.create(appModuleParam, apiService));
        this.discountRepository = provider(OrderFactory4.create(appModuleParam, apiService));
        // CancelReasonsInteractor built from apiService and driverRepository. It backs the
        // cancel-reasons panel.
        this.cancelReasonsInteractor = provider(OrderFactory3.create(appModuleParam, apiService, driverRepository));
        // CountryLoginEvents from AppContextModule over eventLogger. It is the only tracker in
        // initialize, so it is memoized like the other bindings.
        this.loginStateProvider = provider(OrderTrackerFactory.create(appContextModuleParam, eventLogger));
    }

    /**
     * The event trackers below are unscoped: each call builds a new one over the shared logger.
     */
    private TariffEvents provideRideRepository() {
        // TariffEvents. TariffsBottomSheet and both tariffs activities each receive a fresh
        // instance on every injection.
        return CarFactory.provideCar(appModule, eventLogger.get());
    }

    private WishAnalytics provideNotificationRepository() {
      // WishAnalytics. Only AdditionalOptionsActivity receives it, as its router field.
      return WishAnalyticsFactory.provideWishAnalytics(appModule, eventLogger.get());
    }

    private MeetPointEvents2 provideReviewRepository() {
        // MeetPointEvents2. Only MeetPointDialog receives it, after its presenter has been set.
        return ProfileFactory2.provideProfile(appModule, eventLogger.get());
    }

    private PaymentTracker provideLocationRepository() {
    // PaymentTracker for PaymentsPanelFragment, PaymentDetailsFragment and PaymentAccountActivity.
    // Each injection gets a separate instance.
    return PaymentTrackerFactory.providePaymentTracker(appModule, eventLogger.get());
  }

    private LoginScreenEvents provideAddressRepository() {
        // LoginScreenEvents. Every screen activity gets one through ScreenFieldInjector, so each
        // activity injection builds a new tracker.
        return LoginScreenEventsFactory.provideLoginScreenEvents(appModule, eventLogger.get());
    }

    private SplashEvents providePaymentRepository() {
        // SplashEvents. Only SplashScreen receives it.
        return DriverFactory.provideDriver(appModule, eventLogger.get());
    }

  private GoOutTracker provideCompanyRepository() {
    // GoOutTracker. Only ConfirmDriverActivity receives it, before its presenter is set.
    return ReceiptFactory.provide(appModule, eventLogger.get());
  }

  private OrderScreenEvents provideOrderStore() {
    // Unlike the other trackers, this one also reads cityTracker. Its first call can therefore
    // create the shared CityTracker. TripActivity is its only caller.
    return SettingsFactory2.provide(appModule, eventLogger.get(), cityTracker.get());
  }

  private ChatEvents provideTariffRepository() {
    // ChatEvents. Only ChatActivity receives it, after its presenter.
    return TaxiRouteFactory.provideTaxiRoute(appModule, eventLogger.get());
  }

    private PhoneLoginEvents provideBalanceRepository() {
        // PhoneLoginEvents for LoginPhoneFragment's own field. It is a separate object from the
        // memoized one that SmsLoginInjector passes to the presenter.
        return PhoneLoginEventsFactory.providePhoneLoginEvents(appModule, eventLogger.get());
    }

    private LoginCodeEvents provideRouteRepository() {
        // LoginCodeEvents for LoginCodeFragment's own field. LoginInjector builds a separate
        // memoized instance for the presenter.
        return LoginCodeEventsFactory.provideLoginCodeEvents(appModule, eventLogger.get());
    }

    private ProfileAnalytics provideFavoritesRepository() {
        // ProfileAnalytics. RequiredProfileFragment, ProfileFragment and ProfileActivity each get
        // their own instance.
        return ProfileAnalyticsFactory.provideProfileAnalytics(appModule, eventLogger.get());
    }

    private TemplateAnalytics provideSettingsRepository() {
        // TemplateAnalytics from RouteSelectorFactory.create. FavoritesFragment and both template
        // activities receive it.
        return RouteSelectorFactory.create(appModule, eventLogger.get());
    }

    private CallMenuEvents provideSupportRepository() {
        // CallMenuEvents. Only MenuFragment receives it.
        return CallMenuEventsFactory.provideCallMenuEvents(appModule, eventLogger.get());
    }

    private TrackerMarker provideProfileRepository() {
        // TrackerMarker. injectBaseFragment calls this, so every BaseFragment injected by
        // ActivityInjector gets a fresh one.
        return TrackerMarkerFactory.provideTrackerMarker(appModule, eventLogger.get());
    }

    private PromoCodeAnalytics provideOfferRepository() {
        // PromoCodeAnalytics. LoginPhoneFragment, LoginCodeFragment and PremiumProgramFragment
        // receive it.
        return PromoCodeAnalyticsFactory.providePromoCodeAnalytics(appModule, eventLogger.get());
    }

  private AddressSearchEvents provideOrderRepository() {
    // AddressSearchEvents. Only AddressSearchActivity receives it, as its router.
    return AddressSearchEventsFactory.provideAddressSearchEvents(appModule, eventLogger.get());
  }

    private OrderCancelEvents provideCardRepository() {
        // OrderCancelEvents. Only CancelReasonsPanel receives it.
        return TaxiServiceFactory.provideTaxiService(appModule, eventLogger.get());
    }

    private ScreenAnalytics provideTicketRepository() {
        // ScreenAnalytics. Only ReplenishAccountFragment receives it, as its bank adapter field.
        return ScreenAnalyticsFactory.provideScreenAnalytics(appModule, eventLogger.get());
    }

  private ActionAnalytics provideHistoryRepository() {
    // ActionAnalytics. Only FeedBackActivity receives it, as its repository field.
    return RouteAdapterFactory.create(appModule, eventLogger.get());
  }

    /**
     * Gives the application its prefs, remote config, notification center and session tracker.
     * Members already set on this instance are overwritten if it is injected again.
     */
    private PriravikApplication injectPriravikApplication(PriravikApplication application) {
      // The first three setters read memoized app bindings, so injecting the same application
      // twice hands it the same three objects again. The first get() on each may create it here.
      ApplicationFieldSetters.injectPrefs(application, analyticsProvider2.get());
      ApplicationFieldSetters.injectRemoteConfigManager(application, remoteConfig.get());
      ApplicationFieldSetters.injectNotificationsManager(application, preferencesProvider.get());
      // TariffInfoFactory.provide is called directly rather than through a Provider, so each
      // inject(application) call builds a new common-analytics object over the shared logger.
      ApplicationFieldSetters.injectCommonAnalytics(application, TariffInfoFactory.provide(appModule, eventLogger.get()));
      return application;
    }

    @Override
    public void inject(PriravikApplication application) {
      // The helper's return value is dropped; the helper exists so the instance can be returned to
      // callers inside the class.
      injectPriravikApplication(application);
    }

    /**
     * Sets five fields from app-wide singletons. inject(PushService) does not go through
     * injectBaseService, so no AuthController is set here.
     */
    private PushService injectPushService(PushService service) {
      PushServiceInjector.injectNotificationCenter(service, preferencesProvider.get());
      PushServiceInjector.injectAuthInteractor(service, accountRepository.get());
      PushServiceInjector.injectSettingsInteractor(service, orderRepository.get());
      PushServiceInjector.injectNotificationsInteractor(service, balanceRepository.get());
      PushServiceInjector.injectUserPreferencesCache(service, appConfig.get());
      return service;
    }

    @Override
    public void inject(PushService service) {
      injectPushService(service);
    }

    /**
     * Each call returns a new ActivityComponentImpl with its own AuthController provider.
     * Activities injected through two different instances therefore get two controllers.
     */
    @Override
    public AppComponent plus(FeedbackModule module) {
      // Preconditions.checkNotNull throws NullPointerException for a null module. The check runs
      // before any subcomponent state is created.
      Preconditions.checkNotNull(module);
      return new ActivityComponentImpl(module);
    }

    /**
     * Returns a new ActivityInjector on each call. Fragments meant to share one AuthController
     * must be injected through the same returned object.
     */
    @Override
    public PushComponent plus(PushModule module) {
      Preconditions.checkNotNull(module);
      return new ActivityInjector(module);
    }

    /**
     * Returns a new ServiceComponent. Services injected through it, TrackingService included,
     * share its AuthController.
     */
    @Override
    public AppComponent2 plus(RouteModule module) {
      Preconditions.checkNotNull(module);
      return new ServiceComponent(module);
    }

  /**
   * Only the TagStorage is set, so the widget receives the shared crashReporter instance.
   */
  private CurrencyEditText injectCurrencyEditText(CurrencyEditText text) {
    CurrencyEditTextInjector.injectMemoryCache(text, crashReporter.get());
    return text;
  }

  /**
   * LogoImageVIew and MascotImageView receive the same AuthInteractor instance, since both read
   * the memoized accountRepository.
   */
  private LogoImageVIew injectLogoImageVIew(LogoImageVIew view) {
    LogoImageVIewInjector.injectAuthInteractor(view, accountRepository.get());
    return view;
  }

  /**
   * Sets the AuthInteractor first, then the PictureCache. The two setters do not depend on each
   * other's values.
   */
  private MascotImageView injectMascotImageView(MascotImageView view) {
    MascotImageViewInjector.injectAuthInteractor(view, accountRepository.get());
    MascotImageViewInjector.injectPictureCache(view, analyticsProvider.get());
    return view;
  }

  /**
   * RidesAdapter receives the PictureCache and the AuthInteractor, in the reverse order of
   * MascotImageView; each is the app-wide instance.
   */
  private RidesAdapter injectRidesAdapter(RidesAdapter adapter) {
    RidesAdapterInjector.injectPictureCache(adapter, analyticsProvider.get());
    RidesAdapterInjector.injectAuthInteractor(adapter, accountRepository.get());
    return adapter;
  }

  /**
   * The meet-point events come from TariffServiceFactory and are not memoized, so every adapter
   * injection builds a new object over the shared logger.
   */
  private RoutePointAdapter injectRoutePointAdapter(RoutePointAdapter adapter) {
    RoutePointAdapterInjector.injectAuthInteractor(adapter, accountRepository.get());
    RoutePointAdapterInjector.injectMeetPointEvents(adapter, TariffServiceFactory.provideTariffService(appModule, eventLogger.get()));
    return adapter;
  }

  /**
   * Sets five fields. setRouter receives the EventLogger itself rather than a tracker built over
   * it.
   */
  private AlertDialogFragment2 injectAlertDialogFragment2(AlertDialogFragment2 fragment) {
    UiFieldInjector.setRouter(fragment, eventLogger.get());
    UiFieldInjector.setAuthInteractor(fragment, accountRepository.get());
    UiFieldInjector.setDebugManager(fragment, debugSettings.get());
    UiFieldInjector.setPictureCache(fragment, analyticsProvider.get());
    UiFieldInjector.setPreferences(fragment, analyticsProvider2.get());
    return fragment;
  }

  /**
   * The public overrides from here on only delegate to private helpers, which return their
   * argument for use inside this class.
   */
  @Override
  public void inject(RoutePointAdapter adapter) {
    injectRoutePointAdapter(adapter);
  }

  @Override
  public void inject(AlertDialogFragment2 fragment) {
    injectAlertDialogFragment2(fragment);
  }

  @Override
  public void inject(CurrencyEditText text) {
    injectCurrencyEditText(text);
  }

  @Override
  public void inject(MascotImageView view) {
    injectMascotImageView(view);
  }

  /**
   * Returns a new FeatureSubcomponentFactory on each call. The module is only null-checked and is
   * not kept.
   */
  @Override
  public ComponentProvider createComponent(BottomSheetModule module) {
    Preconditions.checkNotNull(module);
    return new FeatureSubcomponentFactory(module);
  }

  @Override
  public void inject(LogoImageVIew view) {
    injectLogoImageVIew(view);
  }

  @Override
  public void inject(RidesAdapter adapter) {
    injectRidesAdapter(adapter);
  }

  /**
   * Sets four fields only. DebugActivity is not passed through injectBaseActivity here, so the
   * BaseActivity fields are not filled by this call.
   */
  private DebugActivity injectDebugActivity(DebugActivity activity) {
    DebugActivityInjector.injectClient(activity, webSocketService.get());
    DebugActivityInjector.injectApi(activity, networkProvider.get());
    DebugActivityInjector.injectHelper(activity, debugSettings.get());
    DebugActivityInjector.injectSettings(activity, settingsStore.get());
    return activity;
  }

  /**
   * The receiver gets the NotificationCenter and the PushMessageRepository, both app-wide
   * instances.
   */
  private NotificationBroadcastReceiver injectNotificationBroadcastReceiver(NotificationBroadcastReceiver receiver) {
    NotificationBroadcastReceiverInjector.setNotificationManager(receiver, preferencesProvider.get());
    NotificationBroadcastReceiverInjector.setNotificationRouter(receiver, cityRepository.get());
    return receiver;
  }

  /**
   * The AuthInteractor goes in as the scheduler and the NotificationCenter as the manager.
   */
  private ScheduledNotificationReceiver injectScheduledNotificationReceiver(ScheduledNotificationReceiver receiver) {
    ScheduledNotificationReceiverInjector.setScheduledNotificationScheduler(receiver, accountRepository.get());
    ScheduledNotificationReceiverInjector.setScheduledNotificationManager(receiver, preferencesProvider.get());
    return receiver;
  }

  /**
   * The PictureCache goes in as the image loader and the AuthInteractor as the formatter.
   */
  private SimpleRidesAdapter injectSimpleRidesAdapter(SimpleRidesAdapter adapter) {
    SimpleRidesAdapterInjector.injectImageLoader(adapter, analyticsProvider.get());
    SimpleRidesAdapterInjector.injectFormatter(adapter, accountRepository.get());
    return adapter;
  }

  /**
   * Only the AuthInteractor is set on the ticket message adapter.
   */
  private TicketMessageAdapter injectTicketMessageAdapter(TicketMessageAdapter adapter) {
    TicketDetailsInjector.injectAuthInteractor(adapter, accountRepository.get());
    return adapter;
  }

  /**
   * The ProfileRepository is set as the settings field, the TokenProvider as the client and the
   * DebugManagerWrapper as the helper.
   */
  private DebugAccountDialog injectDebugAccountDialog(DebugAccountDialog dialog) {
    DebugConfigInjector.injectSettings(dialog, authDataRepository.get());
    DebugConfigInjector.injectClient(dialog, tokenProvider.get());
    DebugConfigInjector.injectHelper(dialog, debugSettings.get());
    return dialog;
  }

  /**
   * The PictureCache is the value set as the presenter.
   */
  private PremiumAdapter injectPremiumAdapter(PremiumAdapter adapter) {
    PremiumInjector.setPremiumPresenter(adapter, analyticsProvider.get());
    return adapter;
  }

  @Override
  public void inject(TicketMessageAdapter adapter) {
    injectTicketMessageAdapter(adapter);
  }

  @Override
  public void inject(DebugAccountDialog dialog) {
    injectDebugAccountDialog(dialog);
  }

  @Override
  public void inject(PremiumAdapter adapter) {
    injectPremiumAdapter(adapter);
  }

  @Override
  public void inject(SimpleRidesAdapter adapter) {
    injectSimpleRidesAdapter(adapter);
  }

  @Override
  public void inject(NotificationBroadcastReceiver receiver) {
    injectNotificationBroadcastReceiver(receiver);
  }

  @Override
  public void inject(DebugActivity activity) {
    injectDebugActivity(activity);
  }

  @Override
  public void inject(ScheduledNotificationReceiver receiver) {
    injectScheduledNotificationReceiver(receiver);
  }

  /**
   * Creates the bottom-sheet and dialog subcomponents. Each plus method returns a new injector,
   * whose view and presenter providers live only as long as that injector. Each injector reads the
   * app-wide providers through AppComponentImpl.this.
   */
  private final class FeatureSubcomponentFactory implements ComponentProvider {
    /**
     * Stores nothing. None of the nested injectors receive anything from the BottomSheetModule.
     */
    private FeatureSubcomponentFactory(BottomSheetModule appModules2) {

    }

    @Override
    public void inject(BottomSheetFragment instance) {
    }

    @Override
    public DeliveryOptionsComponent plus(DeliveryOptionsModule module) {
      Preconditions.checkNotNull(module);
      return new PaymentInjector(module);
    }
    @Override
    public OptionsComponent plus(OptionsPresenterFactory module) {
      Preconditions.checkNotNull(module);
      return new OptionsInjector(module);
    }
    @Override
    public PaymentsFragmentComponent plus(PaymentsFragmentModule module) {
      Preconditions.checkNotNull(module);
      return new ProfileInjector(module);
    }
    @Override
    public TariffsPanelComponent plus(TariffsListModule module) {
      Preconditions.checkNotNull(module);
      return new TariffsInjector(module);
    }
    @Override
    public MeetPointComponent plus(MeetPointModule module) {
      Preconditions.checkNotNull(module);
      return new OrderInjector(module);
    }
    /**
     * Scope for TariffsBottomSheet. Its TariffsPanelView and TariffsPanelPresenter are each
     * created at most once per TariffsInjector.
     */
    private final class TariffsInjector implements TariffsPanelComponent {
      private Provider<TariffsPanelView> tariffsViewModelProvider;
      private Provider<TariffsPanelPresenter> tariffsPresenterProvider;

      private TariffsInjector(TariffsListModule module) {
          initialize(module);
      }

      private void initialize(TariffsListModule module) {
        // The view provider is assigned first because the presenter factory receives it as a
        // provider argument.
        this.tariffsViewModelProvider = DoubleCheck.provider(TariffFactory2.create(module));
        // Presenter built from the TariffInteractor, TagStorage, apiService and this scope's view.
        // The first three are the enclosing component's memoized instances, so every
        // TariffsInjector shares them.
        this.tariffsPresenterProvider =
            DoubleCheck.provider(TariffPresenterFactory.create(
                module,
                AppComponentImpl.this.addressRepository2,
                AppComponentImpl.this.crashReporter,
                AppComponentImpl.this.apiService,
                tariffsViewModelProvider));
      }

      private TariffsBottomSheet injectTariffs(TariffsBottomSheet instance) {
        // The first get() builds the presenter, and later injections through this injector reuse
        // it. The TariffEvents set on the next line is new on each call.
        TariffListInjector.injectPresenter(instance, tariffsPresenterProvider.get());
        TariffListInjector.injectRideRepository(instance, AppComponentImpl.this.provideRideRepository());
        return instance;
      }

      @Override
      public void inject(TariffsBottomSheet fragment) {
          injectTariffs(fragment);
      }
    }

    /**
     * Wires PaymentsPanelFragment. The presenter joins the PaymentInteractor, the NetworkManager
     * and this scope's view.
     */
    private final class ProfileInjector implements PaymentsFragmentComponent {
      private Provider<PaymentsPanelView> profileViewModelProvider;
      private Provider<PaymentsPanelPresenter> profilePresenterProvider;

      private ProfileInjector(PaymentsFragmentModule module) {
          initialize(module);
      }

      private void initialize(PaymentsFragmentModule module) {
        // The view is memoized first; the presenter below captures this provider, so presenter and
        // fragment share one view.
        this.profileViewModelProvider = DoubleCheck.provider(PaymentsPanelViewModule.create(module));
        this.profilePresenterProvider =
            DoubleCheck.provider(PaymentsPanelPresenterModule.create(
                module,
                AppComponentImpl.this.profileRepository,
                AppComponentImpl.this.receiverRegistry,
                profileViewModelProvider));
      }

      private PaymentsPanelFragment injectProfile(PaymentsPanelFragment instance) {
        // The presenter is set before the PaymentTracker. Each call to provideLocationRepository
        // returns a new tracker.
        RouteFieldInjector.injectPresenter(instance, profilePresenterProvider.get());
        RouteFieldInjector.injectLocationRepository(instance, AppComponentImpl.this.provideLocationRepository());
        return instance;
      }

      @Override
      public void inject(PaymentsPanelFragment fragment) {
          injectProfile(fragment);
      }
    }

    /**
     * Wires DeliveryOptionsFragment. Its presenter factory takes only the module and this scope's
     * view. No app binding reaches the presenter through this injector.
     */
    private final class PaymentInjector implements DeliveryOptionsComponent {
      private Provider<DeliveryOptionsView> paymentViewModelProvider;
      private Provider<DeliveryOptionsPresenter> paymentPresenterProvider;

      private PaymentInjector(DeliveryOptionsModule module) {
          initialize(module);
      }

      private void initialize(DeliveryOptionsModule module) {
        // DeliveryOptionsView comes from RouteRepositoryFactory and the presenter from
        // RouteFactory.
        this.paymentViewModelProvider = DoubleCheck.provider(RouteRepositoryFactory.create(module));
        this.paymentPresenterProvider =
            DoubleCheck.provider(RouteFactory.create(
                module,
                paymentViewModelProvider));
      }

      private DeliveryOptionsFragment injectPayment(DeliveryOptionsFragment instance) {
        BindingFieldInjector.injectPresenter(instance, paymentPresenterProvider.get());
        // A get() on the app provider, so the fragment receives the single app-wide
        // OrderInteractor rather than a scoped one.
        BindingFieldInjector.injectDocument(instance, AppComponentImpl.this.documentRepository.get());
        return instance;
      }

      @Override
      public void inject(DeliveryOptionsFragment fragment) {
        injectPayment(fragment);
      }
    }

    /**
     * Wires OptionsBottomSheet. Its presenter field receives a PhoneSourceProvider built from the
     * GeoInteractor and this scope's OptionsView.
     */
    private final class OptionsInjector implements OptionsComponent {
      private Provider<OptionsView> optionsViewModelProvider;
      private Provider<PhoneSourceProvider> optionsPresenterProvider;

      private OptionsInjector(OptionsPresenterFactory module) {
          initialize(module);
      }

      private void initialize(OptionsPresenterFactory module) {
        this.optionsViewModelProvider = DoubleCheck.provider(OptionsProviderFactory.create(module));
        // addressBook is read through AppComponentImpl.this, so each options sheet shares the
        // app's GeoInteractor.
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

    /**
     * Wires MeetPointDialog. The presenter uses the AccountInteractor, AddressInteractor and
     * GeoInteractor with this scope's view.
     */
    private final class OrderInjector implements MeetPointComponent {
      private Provider<MeetPointView> orderViewModelProvider;
      private Provider<MeetPointPresenter> orderPresenterProvider;

      private OrderInjector(MeetPointModule module) {
          initialize(module);
      }

      private void initialize(MeetPointModule module) {
        this.orderViewModelProvider = DoubleCheck.provider(ProfileFactory.create(module));
        // The view provider must be assigned above, since MapFactory captures its current value.
        this.orderPresenterProvider =
            DoubleCheck.provider(MapFactory.create(
                module,
                AppComponentImpl.this.priceRepository,
                AppComponentImpl.this.addressInteractor,
                AppComponentImpl.this.addressBook,
                orderViewModelProvider));
      }

      private MeetPointDialog injectOrder(MeetPointDialog instance) {
        // The presenter is set before the MeetPointEvents2. The events object is created anew for
        // each dialog injection.
        SessionFieldInjector.injectPresenter(instance, orderPresenterProvider.get());
        SessionFieldInjector.injectReviewRepository(instance, AppComponentImpl.this.provideReviewRepository());
        return instance;
      }

      @Override
      public void inject(MeetPointDialog fragment) {
          injectOrder(fragment);
      }
    }

    @Override
    public CallMethodsComponent plus(TripModule module) {
      Preconditions.checkNotNull(module);
      return new TripDetailsInjector(module);
    }

    @Override
    public CancelReasonsPanelComponent plus(CancelReasonsModule module) {
      Preconditions.checkNotNull(module);
      return new TripInjector(module);
    }

    /**
     * Wires CallMethodsBottomSheet. The presenter draws only on the CallContactsInteractor and
     * this scope's view.
     */
    private final class TripDetailsInjector implements CallMethodsComponent {
      private Provider<CallMethodsView> tripDetailsViewModelProvider;
      private Provider<CallMethodsPresenter> tripDetailsPresenterProvider;

      private TripDetailsInjector(TripModule module) {
          initialize(module);
      }

      private void initialize(TripModule module) {
        this.tripDetailsViewModelProvider = DoubleCheck.provider(CallMethodsModule.create(module));
        this.tripDetailsPresenterProvider =
            DoubleCheck.provider(TripFactory.create(
                module,
                AppComponentImpl.this.cityRepository2,
                tripDetailsViewModelProvider));
      }

      private CallMethodsBottomSheet injectTripDetails(CallMethodsBottomSheet instance) {
        // Sets only the presenter. A second injection through the same injector hands over the
        // same presenter.
        TripGroupInjector.injectPresenter(instance, tripDetailsPresenterProvider.get());
        return instance;
      }

      @Override
      public void inject(CallMethodsBottomSheet fragment) {
          injectTripDetails(fragment);
      }
    }

    /**
     * Wires CancelReasonsPanel. The presenter uses the CancelReasonsInteractor, which itself sits
     * over the app's TripsInteractor.
     */
    private final class TripInjector implements CancelReasonsPanelComponent {
      private Provider<CancelReasonsView> tripViewModelProvider;
      private Provider<CancelReasonsPresenter> tripPresenterProvider;

      private TripInjector(CancelReasonsModule module) {
          initialize(module);
      }

      private void initialize(CancelReasonsModule module) {
        this.tripViewModelProvider = DoubleCheck.provider(TripStoreFactory.create(module));
        this.tripPresenterProvider =
            DoubleCheck.provider(TripPresenterFactory.create(
                module,
                AppComponentImpl.this.cancelReasonsInteractor,
                tripViewModelProvider));
      }

      private CancelReasonsPanel injectTrip(CancelReasonsPanel instance) {
        // Three fields: the scoped presenter, the app PictureCache, and an OrderCancelEvents built
        // afresh on each call.
        TripPaymentInjector.injectPresenter(instance, tripPresenterProvider.get());
        TripPaymentInjector.injectPictureCache(instance, AppComponentImpl.this.analyticsProvider.get());
        TripPaymentInjector.injectAnalytics(instance, AppComponentImpl.this.provideCardRepository());
        return instance;
      }

      @Override
      public void inject(CancelReasonsPanel fragment) {
          injectTrip(fragment);
      }
    }
  }

  /**
   * Holds one AuthView and one AuthController per instance. Fragments injected directly or through
   * its nested subcomponents all receive that same controller; each fragment subcomponent builds its
   * own view and presenter providers.
   */
  private final class ActivityInjector implements PushComponent {
    /**
     * AuthView of this scope. It is memoized so the single controller built below is tied to a
     * single view.
     */
    private Provider<AuthView> accountModule;
    private Provider<AuthController> baseComponentCache;

    private ActivityInjector(PushModule module) {
      initialize(module);
    }

    private void initialize(PushModule module) {
        // Assigned before baseComponentCache because AccountModule.create captures this field's
        // current value.
        this.accountModule = DoubleCheck.provider(AuthViewModule.create(module));
        // AccountModule.create receives providers, not instances, so none of these dependencies is
        // resolved until baseComponentCache.get() first runs. DoubleCheck then keeps that single
        // AuthController for the life of this ActivityInjector.
        this.baseComponentCache =
            DoubleCheck.provider(AccountModule.create(
                module,
                AppComponentImpl.this.accountRepository,
                AppComponentImpl.this.cardProvider,
                AppComponentImpl.this.documentRepository,
                AppComponentImpl.this.driverRepositoryProvider,
                AppComponentImpl.this.addressInteractor,
                accountModule));
    }

    /**
     * Shared by every fragment path in this component: BaseViewFragment directly, and each
     * BaseFragment through injectBaseFragment. Four of the five fields are app-wide singletons.
     */
    private BaseViewFragment injectBaseFields(BaseViewFragment instance) {
      FragmentFieldInjector.injectWebSocketService(instance, AppComponentImpl.this.webSocketService.get());
      FragmentFieldInjector.injectNetworkManager(instance, AppComponentImpl.this.receiverRegistry.get());
      FragmentFieldInjector.injectPictureCache(instance, AppComponentImpl.this.analyticsProvider.get());
      // The one field that comes from this component's own state. Fragments injected through one
      // ActivityInjector get the same AuthController; fragments injected through another get a
      // different one.
      FragmentFieldInjector.injectAuthController(instance, baseComponentCache.get());
      FragmentFieldInjector.injectLocationCenter(instance, AppComponentImpl.this.localeHelper.get());
      return instance;
    }

    @Override
    public void inject(BaseViewFragment instance) {
      injectBaseFields(instance);
    }

    /**
     * Runs the base fields first and then sets a fresh TrackerMarker. Each nested subcomponent
     * below begins its injection with this call.
     */
    private BaseFragment injectBaseFragment(BaseFragment instance) {
      injectBaseFields(instance);
      NavigationFieldInjector.injectProfileRepository(instance, AppComponentImpl.this.provideProfileRepository());
      return instance;
    }

    @Override
    public OrderComponent plus(OrderModule module) {
      Preconditions.checkNotNull(module);
      return new OrderComponentImpl(module);
    }

    /**
     * Scope for OrderFragment. Because orderTrackerProvider is memoized here, the presenter built
     * from it and the fragment's own field hold the same OrderTracker2.
     */
    private final class OrderComponentImpl implements OrderComponent {
      private Provider<OrderView2> viewProvider;

      private Provider<OrderTracker2> orderTrackerProvider;

      private Provider<OrderView> presenterProvider;

      private void initialize(OrderModule module) {
        this.viewProvider = DoubleCheck.provider(OrderFactory.create(module));
        // Unlike the provide methods, this tracker factory receives eventLogger and cityTracker as
        // providers. DoubleCheck then keeps one tracker per scope.
        this.orderTrackerProvider = DoubleCheck.provider(OrderTracker2Factory.create(appModule, eventLogger, cityTracker));
        // The presenter takes eleven providers. viewProvider and orderTrackerProvider must be
        // assigned first because their current values are passed in.
        this.presenterProvider = DoubleCheck.provider(OrderViewFactory.create(module, AppComponentImpl.this.accountRepository, AppComponentImpl.this.documentRepository, AppComponentImpl.this.cardProvider, AppComponentImpl.this.addressBook, AppComponentImpl.this.driverRepository, AppComponentImpl.this.profileRepository, orderTrackerProvider, AppComponentImpl.this.crashReporter, AppComponentImpl.this.dbHelper, AppComponentImpl.this.addressRepository2, viewProvider));
      }

      @Override
      public void inject(OrderFragment fragment) {
        injectOrderFragment(fragment);
      }

      private OrderFragment injectOrderFragment(OrderFragment fragment) {
        // The base fragment fields go in before the presenter and tracker, matching every other
        // fragment injector here.
        injectBaseFragment(fragment);
        OrderFragmentInjector.injectPresenter(fragment, presenterProvider.get());
        OrderFragmentInjector.injectOrderTracker(fragment, orderTrackerProvider.get());
        return fragment;
      }

      /**
       * Declared last, but Java runs initialize here before the first inject call, so both scoped
       * providers exist by then.
       */
      private OrderComponentImpl(OrderModule module) {
        initialize(module);
      }
    }

    @Override
    public FavoritesAdapter createComponent(LoginPhoneModule module) {
      Preconditions.checkNotNull(module);
      return new SmsLoginInjector(module);
    }

    @Override
    public RequiredProfileComponent plus(RequiredProfileModule module) {
      Preconditions.checkNotNull(module);
      return new RequiredProfileComponentImpl(module);
    }

    @Override
    public MenuInteractor createMenuInteractor(LoginCodeModule module) {
      Preconditions.checkNotNull(module);
      return new LoginInjector(module);
    }

    @Override
    public com.priravik.priravik.di.component.Subscription createSubscription(FavoritesModule module) {
      Preconditions.checkNotNull(module);
      return new FavoritesInjector(module);
    }

    @Override
    public TripsComponent plusTripsComponent(TripsModule module) {
      Preconditions.checkNotNull(module);
      return new TripsComponentImpl(module);
    }

    @Override
    public MenuComponent plus(MenuModule module) {
      Preconditions.checkNotNull(module);
      return new MenuInjector(module);
    }

        /**
         * Wires LoginPhoneFragment. The PhoneLoginEvents given to the presenter is memoized in
         * this scope, while the fragment's own PhoneLoginEvents field gets a separate, fresh
         * object.
         */
        private final class SmsLoginInjector implements com.priravik.priravik.di.component.FavoritesAdapter {
            private Provider<com.priravik.priravik.feature.login.PhoneLoginView> phoneLoginViewProvider;
            private Provider<com.priravik.priravik.feature.login.SmartLockView> smartLockViewProvider;

            @SuppressWarnings("unchecked")
            private void initialize(final LoginPhoneModule module) {


                // The view provider must be assigned before the presenter factory below captures
                // it.
                this.phoneLoginViewProvider = DoubleCheck.provider(LoginProviderFactory.create(module));

                // The presenter takes nine providers besides the module. The inline DoubleCheck
                // gives it one PhoneLoginEvents for the life of this injector.
                this.smartLockViewProvider = DoubleCheck.provider(LoginScreenFactory.create(module, application, crashReporter, receiverRegistry, accountRepository, addressBook, orderRepository, DoubleCheck.provider(PhoneLoginEventsFactory.create(appModule, eventLogger)), phoneLoginViewProvider, debugSettings));
            }

            @Override
            public void inject(LoginPhoneFragment which) {
                injectMembers(which);
            }

            private LoginPhoneFragment injectMembers(LoginPhoneFragment instance) {
                injectBaseFragment(instance);
                LoginStateInjector.injectPresenter(instance, this.smartLockViewProvider.get());
                // Read from the memoized app provider, so this fragment and LoginActivity share
                // one CountryLoginEvents.
                LoginStateInjector.injectCountryLoginEvents(instance, AppComponentImpl.this.loginStateProvider.get());
                LoginStateInjector.injectBalanceRepository(instance, AppComponentImpl.this.provideBalanceRepository());
                // PromoCodeAnalytics is rebuilt here, so it is not the instance LoginCodeFragment
                // or PremiumProgramFragment hold.
                LoginStateInjector.injectOfferRepository(instance, AppComponentImpl.this.provideOfferRepository());
                return instance;
            }

            private SmsLoginInjector(LoginPhoneModule module) {
                initialize(module);
            }
        }

        /**
         * Wires LoginCodeFragment. As in SmsLoginInjector, the presenter's LoginCodeEvents is
         * memoized per scope and differs from the fragment's own field.
         */
        private final class LoginInjector implements com.priravik.priravik.di.component.MenuInteractor {
            private Provider<com.priravik.priravik.feature.login.LoginView2> loginViewProvider;
            private Provider<com.priravik.priravik.feature.login.LoginView> loginPresenterProvider;

            @SuppressWarnings("unchecked")
            private void initialize(final LoginCodeModule module) {


                this.loginViewProvider = DoubleCheck.provider(LoginStateFactory.create(module));

                // The presenter takes five providers: application, NetworkManager, AuthInteractor,
                // the inline LoginCodeEvents and this scope's view.
                this.loginPresenterProvider = DoubleCheck.provider(LoginPresenterFactory2.create(module, application, receiverRegistry, accountRepository, DoubleCheck.provider(LoginCodeEventsFactory.create(appModule, eventLogger)), loginViewProvider));
            }

            @Override
            public void inject(LoginCodeFragment which) {
                injectMembers(which);
            }

            private LoginCodeFragment injectMembers(LoginCodeFragment instance) {
                injectBaseFragment(instance);
                LoginFieldsInjector.injectPresenter(instance, this.loginPresenterProvider.get());
                LoginFieldsInjector.injectRouteRepository(instance, AppComponentImpl.this.provideRouteRepository());
                LoginFieldsInjector.injectOfferRepository(instance, AppComponentImpl.this.provideOfferRepository());
                return instance;
            }

            private LoginInjector(LoginCodeModule module) {
                initialize(module);
            }
        }

        /**
         * Wires RequiredProfileFragment. The presenter uses the AuthInteractor and the
         * AccountInteractor.
         */
        private final class RequiredProfileComponentImpl implements RequiredProfileComponent {
            private Provider<com.priravik.priravik.feature.required_profile.RequiredProfileView> requiredProfileViewProvider;
            private Provider<com.priravik.priravik.feature.required_profile.RequiredProfilePresenter> requiredProfilePresenterProvider;

            @SuppressWarnings("unchecked")
            private void initialize(final RequiredProfileModule module) {


                this.requiredProfileViewProvider = DoubleCheck.provider(RequiredProfileDepsFactory.create(module));

                // requiredProfileViewProvider must already be assigned because the factory
                // captures it.
                this.requiredProfilePresenterProvider = DoubleCheck.provider(RequiredProfileFactory.create(module, accountRepository, priceRepository, requiredProfileViewProvider));
            }

            @Override
            public void inject(RequiredProfileFragment which) {
                injectMembers(which);
            }

            private RequiredProfileFragment injectMembers(RequiredProfileFragment instance) {
                injectBaseFragment(instance);
                // The ProfileAnalytics is set before the presenter. The order does not matter,
                // since the two setters are independent.
                RequiredProfileInjector.injectFavoritesRepository(instance, AppComponentImpl.this.provideFavoritesRepository());
                RequiredProfileInjector.injectPresenter(instance, requiredProfilePresenterProvider.get());
                return instance;
            }

            private RequiredProfileComponentImpl(RequiredProfileModule module) {
                initialize(module);
            }
        }

        /**
         * Wires FavoritesFragment. The presenter is built from six providers, including the
         * FavoritesInteractor and the OrderInteractor.
         */
        private final class FavoritesInjector implements com.priravik.priravik.di.component.Subscription {
            private Provider<com.priravik.priravik.feature.main.favorites.FavoritesView> favoritesViewProvider;
            private Provider<com.priravik.priravik.feature.main.favorites.FavoritesPresenter> favoritesPresenterProvider;

            @SuppressWarnings("unchecked")
            private void initialize(final FavoritesModule module) {


                this.favoritesViewProvider = DoubleCheck.provider(FavoritesViewFactory.create(module));

                this.favoritesPresenterProvider = DoubleCheck.provider(FavoritesFactory.create(module, crashReporter, addressRepository, accountRepository, documentRepository, cardProvider, favoritesViewProvider));
            }

            @Override
            public void inject(FavoritesFragment which) {
                injectMembers(which);
            }

            private FavoritesFragment injectMembers(FavoritesFragment instance) {
                injectBaseFragment(instance);
                FavoritesFragmentInjector.injectPresenter(instance, this.favoritesPresenterProvider.get());
                FavoritesFragmentInjector.injectSettingsRepository(instance, AppComponentImpl.this.provideSettingsRepository());
                // The same FavoriteShortcutsUpdater instance the AuthInteractor was built with,
                // since both come from the memoized favoritesProvider.
                FavoritesFragmentInjector.injectShortcutsUpdater(instance, AppComponentImpl.this.favoritesProvider.get());
                return instance;
            }

            private FavoritesInjector(FavoritesModule module) {
                initialize(module);
            }
        }

        /**
         * Wires MenuFragment. The presenter draws on seven providers, among them the TripTracker
         * and the PushMessageInteractor.
         */
        private final class MenuInjector implements MenuComponent {
            private Provider<com.priravik.priravik.feature.main.menu.MenuView> menuViewProvider;
            private Provider<com.priravik.priravik.feature.main.menu.MenuPresenter> menuPresenterProvider;

            @SuppressWarnings("unchecked")
            private void initialize(final MenuModule module) {


                this.menuViewProvider = DoubleCheck.provider(MenuViewFactory.create(module));

                // Assigned after menuViewProvider because the view provider's value is captured
                // here.
                this.menuPresenterProvider = DoubleCheck.provider(MenuPresenterFactory.create(module, accountRepository, addressBook, addressRepository3, balanceRepository, crashReporter, debugSettings, menuViewProvider));
            }

            @Override
            public void inject(MenuFragment which) {
                injectMembers(which);
            }

            private MenuFragment injectMembers(MenuFragment instance) {
                injectBaseFragment(instance);
                MenuFragmentInjector.injectPresenter(instance, this.menuPresenterProvider.get());
                MenuFragmentInjector.injectSupportRepository(instance, AppComponentImpl.this.provideSupportRepository());
                // The fragment also receives the app's RemoteConfigManager directly, the same
                // instance the application holds.
                MenuFragmentInjector.injectRemoteConfig(instance, AppComponentImpl.this.remoteConfig.get());
                return instance;
            }

            private MenuInjector(MenuModule module) {
                initialize(module);
            }
        }

    /**
     * Scope for TripsFragment. The presenter uses seven providers, six from the app graph and this
     * scope's view.
     */
    private final class TripsComponentImpl implements TripsComponent {
      private Provider<TripsView> viewProvider;

      private Provider<TripsPresenter> presenterProvider;

      private void initialize(TripsModule module) {
        this.viewProvider = DoubleCheck.provider(TripsViewFactory.create(module));
        this.presenterProvider = DoubleCheck.provider(TripsListFactory.create(module, AppComponentImpl.this.accountRepository, AppComponentImpl.this.driverRepository, AppComponentImpl.this.profileRepository, AppComponentImpl.this.addressRepository2, AppComponentImpl.this.documentRepository, AppComponentImpl.this.crashReporter, viewProvider));
      }

      @Override
      public void inject(TripsFragment fragment) {
        injectTripsFragment(fragment);
      }

      private TripsFragment injectTripsFragment(TripsFragment fragment) {
        injectBaseFragment(fragment);
        TripsFragmentInjector.injectPresenter(fragment, presenterProvider.get());
        // OrderDetailsEvents is built on each injection and goes into the session store field.
        TripsFragmentInjector.injectSessionStore(fragment, OrderDetailsEventsFactory.provideOrderDetailsEvents(appModule, eventLogger.get()));
        return fragment;
      }

      private TripsComponentImpl(TripsModule module) {
        initialize(module);
      }
    }
    @Override
    public ProfileComponent createComponent(ProfileFragmentModule module) {
      Preconditions.checkNotNull(module);
      return new ProfileInjector(module);
    }

    @Override
    public Subscription4 subscribe(ReplenishObserver module) {
      Preconditions.checkNotNull(module);
      return new PaymentAccountInjector2(module);
    }

    @Override
    public SearchSubcomponent createSubscription(EmergencyPhonesPresenterFactory module) {
      Preconditions.checkNotNull(module);
      return new ConfirmInjector(module);
    }

    @Override
    public Subscription2 inject(PaymentHistoryModule module) {
      Preconditions.checkNotNull(module);
      return new PaymentAccountInjector(module);
    }

    @Override
    public Subscription3 plus(SubscriptionListener module) {
      Preconditions.checkNotNull(module);
      return new BindTripComponentImpl(module);
    }

    @Override
    public PremiumSubscription plus(PremiumModule module) {
      Preconditions.checkNotNull(module);
      return new PremiumComponentImpl(module);
    }

    @Override
    public com.priravik.priravik.di.components.Subscription createSubscription(WebViewModule module) {
      Preconditions.checkNotNull(module);
      return new WebViewInjector(module);
    }

        @Override
        public PaymentDetailsComponent plus(PaymentDetailsModule module) {
            Preconditions.checkNotNull(module);
            return new PaymentInjector(module);
        }

    /**
     * Wires PremiumProgramFragment. The presenter is built from apiService, the AuthInteractor and
     * this scope's view.
     */
    private final class PremiumComponentImpl implements PremiumSubscription {
      private Provider<PremiumView> premiumViewModelProvider;
      private Provider<PremiumPresenter> premiumPresenterProvider;

      private PremiumComponentImpl(PremiumModule module) {
          initialize(module);
      }

      private void initialize(PremiumModule module) {
        this.premiumViewModelProvider = DoubleCheck.provider(PremiumViewModule.create(module));
        this.premiumPresenterProvider =
            DoubleCheck.provider(PremiumPresenterModule.create(
                module,
                AppComponentImpl.this.apiService,
                AppComponentImpl.this.accountRepository,
                premiumViewModelProvider));
      }

      private PremiumProgramFragment injectPremium(PremiumProgramFragment instance) {
        injectBaseFragment(instance);
        // The presenter is set after the base fields. The router field receives a new
        // PromoCodeAnalytics.
        PremiumProgramFragmentInjector.setPremiumProgramPresenter(instance, premiumPresenterProvider.get());
        PremiumProgramFragmentInjector.setPremiumProgramRouter(instance, AppComponentImpl.this.provideOfferRepository());
        return instance;
      }

      @Override
      public void inject(PremiumProgramFragment fragment) {
        injectPremium(fragment);
      }
    }

    /**
     * Wires ReplenishAccountFragment. The presenter takes the PaymentInteractor and this scope's
     * view.
     */
    private final class PaymentAccountInjector2 implements Subscription4 {
      private Provider<ReplenishAccountView> paymentAccountViewModelProvider;
      private Provider<ReplenishAccountPresenter> paymentAccountPresenterProvider;

      private PaymentAccountInjector2(ReplenishObserver module) {
          initialize(module);
      }

      private void initialize(ReplenishObserver module) {
        this.paymentAccountViewModelProvider = DoubleCheck.provider(AccountProviderFactory.create(module));
        this.paymentAccountPresenterProvider =
            DoubleCheck.provider(PaymentAccountFactory.create(
                module,
                AppComponentImpl.this.profileRepository, paymentAccountViewModelProvider));
      }

      private ReplenishAccountFragment injectPaymentAccount(ReplenishAccountFragment instance) {
        injectBaseFragment(instance);
        BankInjector.setBankPresenter(instance, paymentAccountPresenterProvider.get());
        // The bank adapter field receives a ScreenAnalytics built on each injection.
        BankInjector.setBankAdapter(instance, AppComponentImpl.this.provideTicketRepository());
        return instance;
      }

      @Override
      public void inject(ReplenishAccountFragment fragment) {
        injectPaymentAccount(fragment);
      }
    }

        /**
         * Wires WebViewFragment. The presenter takes the application, AuthInteractor,
         * WebViewInteractor, this scope's view and debugSettings.
         */
        private final class WebViewInjector implements com.priravik.priravik.di.components.Subscription {
            private Provider<com.priravik.priravik.feature.other.web.WebViewContract> webViewViewProvider;
            private Provider<com.priravik.priravik.feature.other.web.WebViewPresenter> webViewPresenterProvider;

            @SuppressWarnings("unchecked")
            private void initialize(final WebViewModule module) {


                this.webViewViewProvider = DoubleCheck.provider(WebViewViewFactory.create(module));

                // Unqualified names such as application resolve to the enclosing AppComponentImpl
                // fields, since no nested class declares them.
                this.webViewPresenterProvider = DoubleCheck.provider(WebViewPresenterFactory.create(module, application, accountRepository, routerProvider, webViewViewProvider, debugSettings));
            }

            @Override
            public void inject(WebViewFragment which) {
                injectMembers(which);
            }

            private WebViewFragment injectMembers(WebViewFragment instance) {
                injectBaseFragment(instance);
                WebViewFragmentInjector.injectPresenter(instance, this.webViewPresenterProvider.get());
                return instance;
            }

            private WebViewInjector(WebViewModule module) {
                initialize(module);
            }
        }

        /**
         * Wires EmergencyPhonesFragment. The presenter uses apiService, the GeoInteractor and this
         * scope's view.
         */
        private final class ConfirmInjector implements SearchSubcomponent {
            private Provider<com.priravik.priravik.emergency.EmergencyPhonesView> emergencyPhonesViewProvider;
            private Provider<com.priravik.priravik.emergency.EmergencyPhonesPresenter> emergencyPhonesPresenterProvider;

            @SuppressWarnings("unchecked")
            private void initialize(final EmergencyPhonesPresenterFactory module) {


                this.emergencyPhonesViewProvider = DoubleCheck.provider(RepositoryProviderFactory.create(module));

                this.emergencyPhonesPresenterProvider = DoubleCheck.provider(EmergencyPresenterFactory.create(module, apiService, addressBook, emergencyPhonesViewProvider));
            }

            @Override
            public void inject(EmergencyPhonesFragment which) {
                injectMembers(which);
            }

            private EmergencyPhonesFragment injectMembers(EmergencyPhonesFragment instance) {
                injectBaseFragment(instance);
                ExtraFieldInjector.injectPresenter(instance, this.emergencyPhonesPresenterProvider.get());
                return instance;
            }

            private ConfirmInjector(EmergencyPhonesPresenterFactory module) {
                initialize(module);
            }
        }

        /**
         * Wires PaymentHistoryFragment. The presenter is built from the PaymentInteractor and the
         * view only.
         */
        private final class PaymentAccountInjector implements Subscription2 {
            private Provider<com.priravik.priravik.feature.payments.account.history.PaymentHistoryView> paymentHistoryViewProvider;
            private Provider<com.priravik.priravik.feature.payments.account.history.PaymentHistoryPresenter> paymentHistoryPresenterProvider;

            @SuppressWarnings("unchecked")
            private void initialize(final PaymentHistoryModule module) {


                this.paymentHistoryViewProvider = DoubleCheck.provider(PaymentHistoryViewFactory.create(module));

                this.paymentHistoryPresenterProvider = DoubleCheck.provider(PaymentAccountFactory3.create(module, profileRepository, paymentHistoryViewProvider));
            }

            @Override
            public void inject(PaymentHistoryFragment which) {
                injectMembers(which);
            }

            private PaymentHistoryFragment injectMembers(PaymentHistoryFragment instance) {
                injectBaseFragment(instance);
                LimitsInjector.setLimitsPresenter(instance, this.paymentHistoryPresenterProvider.get());
                return instance;
            }

            private PaymentAccountInjector(PaymentHistoryModule module) {
                initialize(module);
            }
        }

        /**
         * Wires ProfileFragment. The presenter field receives a ProfileNavigator built from four
         * providers.
         */
        private final class ProfileInjector implements ProfileComponent {
            private Provider<com.priravik.priravik.feature.profile.ProfileView2> profileViewProvider;
            private Provider<com.priravik.priravik.feature.profile.ProfileNavigator> profileNavigatorProvider;

            @SuppressWarnings("unchecked")
            private void initialize(final ProfileFragmentModule module) {


                this.profileViewProvider = DoubleCheck.provider(ProfileFactory4.create(module));

                // priceRepository is the AccountInteractor, read here from the enclosing
                // component.
                this.profileNavigatorProvider = DoubleCheck.provider(ProfilePresenterFactory2.create(module, priceRepository, addressBook, crashReporter, profileViewProvider));
            }

            @Override
            public void inject(ProfileFragment which) {
                injectMembers(which);
            }

            private ProfileFragment injectMembers(ProfileFragment instance) {
                injectBaseFragment(instance);
                ProfileFragmentInjector.injectPresenter(instance, profileNavigatorProvider.get());
                ProfileFragmentInjector.injectFavoritesRepository(instance, AppComponentImpl.this.provideFavoritesRepository());
                return instance;
            }

            private ProfileInjector(ProfileFragmentModule module) {
                initialize(module);
            }
        }

        /**
         * Wires PaymentDetailsFragment. The presenter uses the PaymentInteractor and this scope's
         * view.
         */
        private final class PaymentInjector implements PaymentDetailsComponent {
            private Provider<com.priravik.priravik.feature.payments.account.details.PaymentDetailsView> paymentDetailsViewProvider;
            private Provider<com.priravik.priravik.feature.payments.account.details.PaymentDetailsPresenter> paymentDetailsPresenterProvider;

            @SuppressWarnings("unchecked")
            private void initialize(final PaymentDetailsModule module) {


                this.paymentDetailsViewProvider = DoubleCheck.provider(PaymentDetailsViewFactory.create(module));

                this.paymentDetailsPresenterProvider = DoubleCheck.provider(PaymentDetailsPresenterFactory.create(module, profileRepository, paymentDetailsViewProvider));
            }

            @Override
            public void inject(PaymentDetailsFragment which) {
                injectMembers(which);
            }

            private PaymentDetailsFragment injectMembers(PaymentDetailsFragment instance) {
                injectBaseFragment(instance);
                CardsInjector.setCardsPresenter(instance, this.paymentDetailsPresenterProvider.get());
                // The cards router field receives a new PaymentTracker on each injection.
                CardsInjector.setCardsRouter(instance, AppComponentImpl.this.provideLocationRepository());
                return instance;
            }

            private PaymentInjector(PaymentDetailsModule module) {
                initialize(module);
            }
        }

    /**
     * Wires BindTripFragment. The presenter takes TagStorage, the TripsInteractor and this scope's
     * view.
     */
    private final class BindTripComponentImpl implements Subscription3 {
      private Provider<com.priravik.priravik.feature.feedback.bindtrip.TripsView> viewProvider;

      private Provider<BindTripPresenter> presenterProvider;

      private void initialize(SubscriptionListener module) {
        this.viewProvider = DoubleCheck.provider(BindTripProviderFactory.create(module));
        this.presenterProvider = DoubleCheck.provider(BindTripFactory.create(module, AppComponentImpl.this.crashReporter, AppComponentImpl.this.driverRepository, viewProvider));
      }

      @Override
      public void inject(BindTripFragment fragment) {
        injectBindTripFragment(fragment);
      }

      private BindTripFragment injectBindTripFragment(BindTripFragment fragment) {
        injectBaseFragment(fragment);
        BindTripFragmentInjector.injectPresenter(fragment, presenterProvider.get());
        return fragment;
      }

      private BindTripComponentImpl(SubscriptionListener module) {
        initialize(module);
      }
    }

  }

  /**
   * Service-side component. It holds one AuthView and one AuthController, which every service
   * injected through this instance shares, TrackingService included.
   */
  private final class ServiceComponent implements AppComponent2 {

    @Override
    public TrackingServiceSubcomponent plus(TrackingModule module) {
      Preconditions.checkNotNull(module);
      return new TrackingServiceComponentImpl(module);
    }

    /**
     * Scope for TrackingService. The presenter field receives a TrackingServiceControl built from
     * six providers.
     */
    private final class TrackingServiceComponentImpl implements TrackingServiceSubcomponent {
      private Provider<TrackingView> viewProvider;

      private Provider<TrackingServiceControl> presenterProvider;

      private void initialize(TrackingModule module) {
        this.viewProvider = DoubleCheck.provider(TrackingDepsFactory.create(module));
        // viewProvider is assigned first because the factory captures its current value.
        this.presenterProvider = DoubleCheck.provider(TrackingServiceFactory.create(module, AppComponentImpl.this.crashReporter, AppComponentImpl.this.accountRepository, AppComponentImpl.this.driverRepository, AppComponentImpl.this.driverRepositoryProvider, AppComponentImpl.this.orderRepositoryProvider, viewProvider));
      }

      @Override
      public void inject(TrackingService service) {
        injectTrackingService(service);
      }

      private TrackingService injectTrackingService(TrackingService service) {
        // Uses the enclosing ServiceComponent's injectBaseService, so the tracking service gets
        // that component's AuthController rather than a new one.
        injectBaseService(service);
        TrackingServiceInjector.injectPresenter(service, presenterProvider.get());
        // Analytics from OrderInfoFactory are not memoized. Each tracking service injection gets
        // its own object.
        TrackingServiceInjector.injectAnalytics(service, OrderInfoFactory.provide(appModule, eventLogger.get()));
        TrackingServiceInjector.injectLocationCenter(service, AppComponentImpl.this.localeHelper.get());
        TrackingServiceInjector.injectVoipInteractor(service, AppComponentImpl.this.voIpInteractor.get());
        return service;
      }

      private TrackingServiceComponentImpl(TrackingModule module) {
        initialize(module);
      }
    }

    /**
     * AuthView for this service scope. It is memoized so the controller below is built with one
     * view.
     */
    private Provider<AuthView> authViewProvider;

    private Provider<AuthController> authControllerProvider;

    private void initialize(RouteModule module) {
      this.authViewProvider = DoubleCheck.provider(ServiceViewFactory.create(module));
      // ServiceControllerFactory takes the same five app providers as the other AuthController
      // factories, plus this scope's view.
      this.authControllerProvider = DoubleCheck.provider(ServiceControllerFactory.create(module, AppComponentImpl.this.accountRepository, AppComponentImpl.this.cardProvider, AppComponentImpl.this.documentRepository, AppComponentImpl.this.driverRepositoryProvider, AppComponentImpl.this.addressInteractor, authViewProvider));
    }

    /**
     * Five fields. Only the AuthController comes from this component; the rest are app-wide
     * instances.
     */
    private BaseService injectBaseService(BaseService service) {
      ControllerFieldInjector.injectNotificationCenter(service, AppComponentImpl.this.preferencesProvider.get());
      ControllerFieldInjector.injectNetworkManager(service, AppComponentImpl.this.receiverRegistry.get());
      ControllerFieldInjector.injectWebSocketService(service, AppComponentImpl.this.webSocketService.get());
      ControllerFieldInjector.injectPictureCache(service, AppComponentImpl.this.analyticsProvider.get());
      ControllerFieldInjector.injectAuthController(service, authControllerProvider.get());
      return service;
    }

    @Override
    public void inject(BaseService service) {
      injectBaseService(service);
    }

    /**
     * initialize runs before the instance is returned, so authControllerProvider exists before any
     * inject call.
     */
    private ServiceComponent(RouteModule module) {
      initialize(module);
    }
  }

  /**
   * Owns sessionProvider and chatRepositoryProvider; the screen components below take
   * AuthController from here rather than from the enclosing app component, so screens created from
   * the same ActivityComponentImpl share that Provider. It is an inner class, as are the
   * subcomponents it creates, so none of them outlives the graph it draws from.
   */
  private final class ActivityComponentImpl implements AppComponent {

    /**
     * AuthView for this activity scope. It is passed to FeatureFactory to build the shared
     * controller.
     */
    private Provider<AuthView> chatRepositoryProvider;

    private Provider<AuthController> sessionProvider;

    private ActivityComponentImpl(final FeedbackModule feedbackModule) {

      initialize(feedbackModule);
    }

    private void initialize(FeedbackModule module) {
      // Assigned before sessionProvider, whose factory captures this provider's current value.
      this.chatRepositoryProvider = DoubleCheck.provider(ServiceProfileFactory.create(module));
      // FeatureFactory gets the same five app providers as ServiceControllerFactory and
      // AccountModule, plus this scope's view.
      this.sessionProvider = DoubleCheck.provider(FeatureFactory.create(module, AppComponentImpl.this.accountRepository, AppComponentImpl.this.cardProvider, AppComponentImpl.this.documentRepository, AppComponentImpl.this.driverRepositoryProvider, AppComponentImpl.this.addressInteractor, chatRepositoryProvider));
    }

    /**
     * The fields every activity gets from BaseActivity, in the same order as each screen
     * injector below.
     */
    private BaseActivity injectBaseActivity(final BaseActivity instance) {

        // Seventeen fields. Each first get() may create that binding, so injecting the first
        // activity can build much of the app graph.
        ActivityFieldInjector.injectPictureCacheListener(instance, appConfig.get());
        ActivityFieldInjector.injectNotificationCenter(instance, preferencesProvider.get());
        ActivityFieldInjector.injectLocalDataSource(instance, settingsStore.get());
        ActivityFieldInjector.injectNetworkManager(instance, receiverRegistry.get());
        ActivityFieldInjector.injectWebSocketService(instance, webSocketService.get());
        ActivityFieldInjector.injectMessageListenerRegistry(instance, localeManager.get());
        ActivityFieldInjector.injectPushMessageInteractor(instance, balanceRepository.get());
        ActivityFieldInjector.injectPictureCache(instance, analyticsProvider.get());
        ActivityFieldInjector.injectTagStorage(instance, crashReporter.get());
        ActivityFieldInjector.injectParamsProvider(instance, apiClientProvider.get());
        ActivityFieldInjector.injectHostsRepository(instance, networkProvider.get());
        ActivityFieldInjector.injectAppPreferences(instance, analyticsProvider2.get());
        // The only field taken from this component's own provider. Every activity injected through
        // this ActivityComponentImpl shares the controller.
        ActivityFieldInjector.injectAuthController(instance, sessionProvider.get());
        ActivityFieldInjector.injectSettingsInteractor(instance, orderRepository.get());
        ActivityFieldInjector.injectLocationCenter(instance, localeHelper.get());
        ActivityFieldInjector.injectDebugManagerWrapper(instance, debugSettings.get());
        ActivityFieldInjector.injectGatewayClient(instance, featureFlags.get());

        return instance;
    }

    @Override
    public void inject(BaseActivity activity) {
      injectBaseActivity(activity);
    }

    @Override
    public TariffDescriptionSubcomponent createTariffDescriptionComponent(TariffDescriptionModule module) {
      Preconditions.checkNotNull(module);
      return new TariffDescriptionComponentImpl(module);
    }

    /**
     * Wires TariffDescriptionActivity. Its scope has no view provider; the presenter is built from
     * the TariffInteractor and apiService only.
     */
    private final class TariffDescriptionComponentImpl implements TariffDescriptionSubcomponent {
      private Provider<TariffSelectionListener> tariffPresenterProvider;

      private void initialize(final TariffDescriptionModule tariffDescriptionModule) {
        this.tariffPresenterProvider = DoubleCheck.provider(TariffDescriptionPresenterFactory.create(tariffDescriptionModule, AppComponentImpl.this.addressRepository2, AppComponentImpl.this.apiService));
      }

      private TariffDescriptionActivity injectTariffDescriptionActivity(
          TariffDescriptionActivity instance) {
        injectBaseActivity(instance);
        // After the base fields, every screen activity gets these three ScreenFieldInjector
        // fields. The LoginScreenEvents is new per injection.
        ScreenFieldInjector.injectPaymentInteractor(instance, AppComponentImpl.this.profileRepository.get());
        ScreenFieldInjector.injectPushMessageRepository(instance, AppComponentImpl.this.cityRepository.get());
        ScreenFieldInjector.injectLoginScreenEvents(instance, AppComponentImpl.this.provideAddressRepository());

        // The TariffSelectionListener is set last, once all inherited fields are in place.
        TariffDescriptionInjector.injectTariffSelectionListener(instance, tariffPresenterProvider.get());
        return instance;
      }

      @Override
      public void inject(TariffDescriptionActivity activity) {
        injectTariffDescriptionActivity(activity);
      }

      private TariffDescriptionComponentImpl(TariffDescriptionModule tariffDescriptionModule) {
        initialize(tariffDescriptionModule);
      }
    }

    @Override
    public OptionsSubcomponent plus(OptionsModule optionsModule) {
      checkNotNull(optionsModule);
      return new AdditionalOptionsInjector(optionsModule);
    }

    private final class AdditionalOptionsInjector implements OptionsSubcomponent {

      /**
       * Holds the AdditionalOptionsView. OptionsFactory receives this provider to build the
       * presenter in the next field.
       */
      private Provider<AdditionalOptionsView> optionsPresenterProvider;

      /**
       * Holds the AdditionalOptionsPresenter, the value the activity receives.
       */
      private Provider<AdditionalOptionsPresenter> optionsViewModelProvider;

      private AdditionalOptionsInjector(final OptionsModule optionsModule) {

        initialize(optionsModule);
      }

      private void initialize(final OptionsModule optionsModule) {

        // provider here is the statically imported DoubleCheck.provider.
        optionsPresenterProvider = provider(OptionsViewModule.create(optionsModule));
        // The presenter takes seven providers. discountRepository, the TripDetailsInteractor, is
        // read by no other scope.
        optionsViewModelProvider = provider(OptionsFactory.create(
                optionsModule, apiService, accountRepository, addressRepository2,
                addressBook, crashReporter, discountRepository, optionsPresenterProvider)
        );
      }

      private AdditionalOptionsActivity injectMembers(final AdditionalOptionsActivity instance) {

        injectBaseActivity(instance);

        ScreenFieldInjector.injectPaymentInteractor(instance, profileRepository.get());
        ScreenFieldInjector.injectPushMessageRepository(instance, cityRepository.get());
        ScreenFieldInjector.injectLoginScreenEvents(instance, provideAddressRepository());

        AdditionalOptionsActivityInjector.setAdditionalOptionsPresenter(instance, optionsViewModelProvider.get());
        // The router field receives a new WishAnalytics on each injection.
        AdditionalOptionsActivityInjector.setAdditionalOptionsRouter(instance, provideNotificationRepository());

        return instance;
      }

      @Override
      public void inject(AdditionalOptionsActivity activity) {
        injectMembers(activity);
      }
    }

    @Override
    public TariffsSubcomponent createTariffsComponent(TariffsModule tariffsModule) {
      checkNotNull(tariffsModule);
      return new TariffsSubcomponentImpl(tariffsModule);
    }

    @Override
    public MainActivityInjector mainActivityComponent(MainActivityModule editModule) {
      checkNotNull(editModule);
      return new MainActivityInjectorImpl(editModule);
    }

        /**
         * Wires MainActivityV2. Its single scoped provider yields the MainView that goes into the
         * presenter field.
         */
        private final class MainActivityInjectorImpl implements MainActivityInjector {
            private Provider<MainView> mainPresenterProvider;

            private void initialize(MainActivityModule module) {
                // MainScreenFactory takes twelve app providers and no view provider.
                mainPresenterProvider = DoubleCheck.provider(MainScreenFactory.create(module, accountRepository,
                        cardProvider, documentRepository, addressBook, driverRepository, driverRepositoryProvider,
                        profileRepository, addressRepository2, sessionRepository, cityRepository,
                        addressRepository3, balanceRepository));
            }

            private MainActivityV2 injectMainActivityV2(MainActivityV2 activity) {
                injectBaseActivity(activity);
                ScreenFieldInjector.injectPaymentInteractor(activity, profileRepository.get());
                ScreenFieldInjector.injectPushMessageRepository(activity, cityRepository.get());
                ScreenFieldInjector.injectLoginScreenEvents(activity, provideAddressRepository());
                MainActivityFieldInjector.injectPresenter(activity, mainPresenterProvider.get());
                // The main screen helper comes from AddressSearchFactory and is built on each
                // injection.
                MainActivityFieldInjector.injectMainScreenHelper(activity, AddressSearchFactory.provideAddressSearch(appModule, eventLogger.get()));
                return activity;
            }

            @Override
            public void inject(MainActivityV2 activity) {
                injectMainActivityV2(activity);
            }

            private MainActivityInjectorImpl(MainActivityModule module) {
                initialize(module);
            }
        }

    /**
     * Serves two activity types, BaseTariffsActivity and PriravikTariffsActivity. Both share one
     * presenter when injected through the same instance.
     */
    private final class TariffsSubcomponentImpl implements TariffsSubcomponent {
      private Provider<TariffsPresenter> tariffsPresenterProvider;

      private TariffsSubcomponentImpl(TariffsModule module) {
        // One presenter per screen, built from the module's view on first use.
        this.tariffsPresenterProvider = DoubleCheck.provider(TariffsPresenterFactory.create(module, AppComponentImpl.this.apiService, AppComponentImpl.this.accountRepository, AppComponentImpl.this.addressRepository2, AppComponentImpl.this.profileRepository));
      }

      /**
       * Factors out the base and screen fields that both tariffs inject methods need.
       */
      private void injectScreenFields(BaseActivity instance) {
        injectBaseActivity(instance);
        ScreenFieldInjector.injectPaymentInteractor(instance, AppComponentImpl.this.profileRepository.get());
        ScreenFieldInjector.injectPushMessageRepository(instance, AppComponentImpl.this.cityRepository.get());
        ScreenFieldInjector.injectLoginScreenEvents(instance, AppComponentImpl.this.provideAddressRepository());
      }

      @Override
      public void inject(BaseTariffsActivity activity) {
        // Fills inherited fields first, then the presenter and a fresh TariffEvents.
        injectScreenFields(activity);
        BaseTariffsInjector.injectTariffsPresenter(activity, tariffsPresenterProvider.get());
        BaseTariffsInjector.injectTariffsAnalytics(activity, AppComponentImpl.this.provideRideRepository());
      }

      @Override
      public void inject(PriravikTariffsActivity activity) {
        // Same sequence as for BaseTariffsActivity, through PriravikTariffsInjector.
        injectScreenFields(activity);
        PriravikTariffsInjector.injectTariffsPresenter(activity, tariffsPresenterProvider.get());
        PriravikTariffsInjector.injectTariffsAnalytics(activity, AppComponentImpl.this.provideRideRepository());
      }
    }


    @Override
    public SplashComponent createSplashComponent(SplashModule splashModule) {
      checkNotNull(splashModule);
      return new SplashSubcomponent(splashModule);
    }

    @Override
    public TripComponent plus(TripModule2 module) {
      checkNotNull(module);
      return new TripComponentImpl(module);
    }

    @Override
    public EditTripComponent plus(EditTripModule editTripModule) {
      checkNotNull(editTripModule);
      return new EditTripComponentImpl(editTripModule);
    }

    @Override
    public ReviewTripComponent reviewTripComponent(ReviewTripModule reviewTripModule) {
      checkNotNull(reviewTripModule);
      return new ReviewTripComponentImpl(reviewTripModule);
    }

    @Override
    public ConfirmDriverComponent plus(ConfirmDriverModule driverModule) {
      checkNotNull(driverModule);
      return new ConfirmDriverInjector(driverModule);
    }

    private final class ConfirmDriverInjector implements ConfirmDriverComponent {

      /**
       * Holds the ConfirmDriverView that the presenter factory below receives.
       */
      private Provider<ConfirmDriverView> driverPresenterProvider;

      /**
       * Holds the ConfirmDriverPresenter the activity receives.
       */
      private Provider<ConfirmDriverPresenter> driverViewModelProvider;

      private ConfirmDriverInjector(final ConfirmDriverModule driverModule) {

        initialize(driverModule);
      }

      private void initialize(final ConfirmDriverModule driverModule) {

        driverPresenterProvider = provider(ConfirmDriverViewModule.create(driverModule));
        // The presenter is built from TagStorage, the TripsInteractor and the view provider
        // assigned above.
        driverViewModelProvider = provider(ConfirmDriverPresenterFactory.create(
                driverModule, crashReporter, driverRepository, driverPresenterProvider)
        );
      }

      private ConfirmDriverActivity injectMembers(final ConfirmDriverActivity instance) {

        injectBaseActivity(instance);

        ScreenFieldInjector.injectPaymentInteractor(instance, profileRepository.get());
        ScreenFieldInjector.injectPushMessageRepository(instance, cityRepository.get());
        ScreenFieldInjector.injectLoginScreenEvents(instance, provideAddressRepository());

        // The repository field receives a fresh GoOutTracker before the presenter is set.
        ConfirmDriverActivityInjector.injectRepository(instance, provideCompanyRepository());
        ConfirmDriverActivityInjector.injectPresenter(instance, driverViewModelProvider.get());

        return instance;
      }

      @Override
      public void inject(ConfirmDriverActivity activity) {
        injectMembers(activity);
      }
    }

    @Override
    public ChatSubscription subscribeChat(ChatEventListener module) {
      Preconditions.checkNotNull(module);
      return new ChatComponentImpl(module);
    }

    /**
     * Wires ReviewTripActivity. The presenter is built from the AuthInteractor, the
     * TripsInteractor and a ReviewSource.
     */
    private final class ReviewTripComponentImpl implements ReviewTripComponent {
      private Provider<ReviewSource> reviewPresenterProvider;

      private Provider<ReviewTripPresenter> reviewViewModelProvider;

      private void initialize(final ReviewTripModule reviewTripModule) {
        this.reviewPresenterProvider = DoubleCheck.provider(TripReviewFactory.create(reviewTripModule));
        // reviewPresenterProvider holds the ReviewSource and must be assigned first.
        this.reviewViewModelProvider = DoubleCheck.provider(ReviewPresenterFactory.create(reviewTripModule, AppComponentImpl.this.accountRepository, AppComponentImpl.this.driverRepository, reviewPresenterProvider));
      }

      private ReviewTripActivity injectReviewTripActivity(ReviewTripActivity instance) {
        injectBaseActivity(instance);
        ScreenFieldInjector.injectPaymentInteractor(instance, AppComponentImpl.this.profileRepository.get());
        ScreenFieldInjector.injectPushMessageRepository(instance, AppComponentImpl.this.cityRepository.get());
        ScreenFieldInjector.injectLoginScreenEvents(instance, AppComponentImpl.this.provideAddressRepository());

        ReviewTripInjector.injectReviewTripPresenter(instance, reviewViewModelProvider.get());
        return instance;
      }

      @Override
      public void inject(ReviewTripActivity activity) {
        injectReviewTripActivity(activity);
      }

      private ReviewTripComponentImpl(ReviewTripModule reviewTripModule) {
        initialize(reviewTripModule);
      }
    }

    /**
     * Wires EditTripActivity. The presenter factory takes eight providers, including the
     * NotificationCenter.
     */
    private final class EditTripComponentImpl implements EditTripComponent {
      private Provider<EditTripPresenterView> editTripPresenterProvider;

      private Provider<EditTripView> editTripViewModelProvider;

      private void initialize(final EditTripModule editTripModule) {
        this.editTripPresenterProvider = DoubleCheck.provider(EditTripStateFactory.create(editTripModule));
        // The EditTripPresenterView provider is captured here, so it is assigned on the line
        // above.
        this.editTripViewModelProvider = DoubleCheck.provider(EditTripFactory.create(editTripModule, AppComponentImpl.this.accountRepository, AppComponentImpl.this.driverRepository, AppComponentImpl.this.profileRepository, AppComponentImpl.this.addressRepository2, AppComponentImpl.this.addressBook, AppComponentImpl.this.preferencesProvider, AppComponentImpl.this.crashReporter, editTripPresenterProvider));
      }

      private EditTripActivity injectEditTripActivity(EditTripActivity instance) {
        injectBaseActivity(instance);
        ScreenFieldInjector.injectPaymentInteractor(instance, AppComponentImpl.this.profileRepository.get());
        ScreenFieldInjector.injectPushMessageRepository(instance, AppComponentImpl.this.cityRepository.get());
        ScreenFieldInjector.injectLoginScreenEvents(instance, AppComponentImpl.this.provideAddressRepository());

        EditTripActivityInjector.injectEditTripView(instance, editTripViewModelProvider.get());
        // Receives a RouteTracker built on each call.
        EditTripActivityInjector.injectChatRepository(instance, AppComponentImpl.this.provideChatRepository());
        return instance;
      }

      @Override
      public void inject(EditTripActivity activity) {
        injectEditTripActivity(activity);
      }

      private EditTripComponentImpl(EditTripModule editTripModule) {
        initialize(editTripModule);
      }
    }

    /**
     * Wires TripActivity. The presenter factory takes twelve providers.
     */
    private final class TripComponentImpl implements TripComponent {
      private Provider<TripView2> tripPresenterProvider;

      private Provider<TripView> tripViewModelProvider;

      private void initialize(final TripModule2 tripModule2) {
        this.tripPresenterProvider = DoubleCheck.provider(TripViewFactory.create(tripModule2));
        // tripPresenterProvider holds the TripView2 and must be assigned before this factory
        // captures it.
        this.tripViewModelProvider = DoubleCheck.provider(TripScreenPresenterFactory.create(tripModule2, AppComponentImpl.this.driverRepository, AppComponentImpl.this.addressRepository, AppComponentImpl.this.profileRepository, AppComponentImpl.this.addressRepository2, AppComponentImpl.this.accountRepository, AppComponentImpl.this.addressProvider, AppComponentImpl.this.orderRepositoryProvider, AppComponentImpl.this.cityRepository2, AppComponentImpl.this.addressBook, AppComponentImpl.this.analyticsProvider, AppComponentImpl.this.crashReporter, tripPresenterProvider));
      }

      private TripActivity injectTripActivity(TripActivity instance) {
        injectBaseActivity(instance);
        ScreenFieldInjector.injectPaymentInteractor(instance, AppComponentImpl.this.profileRepository.get());
        ScreenFieldInjector.injectPushMessageRepository(instance, AppComponentImpl.this.cityRepository.get());
        ScreenFieldInjector.injectLoginScreenEvents(instance, AppComponentImpl.this.provideAddressRepository());

        // TripInjector here is the imported field-setter class, not the cancel-reasons injector
        // nested in FeatureSubcomponentFactory.
        TripInjector.injectTripView(instance, tripViewModelProvider.get());
        // provideOrderStore also reads cityTracker, so this injection may create the CityTracker.
        TripInjector.injectOrderStore(instance, AppComponentImpl.this.provideOrderStore());
        return instance;
      }

      @Override
      public void inject(TripActivity activity) {
        injectTripActivity(activity);
      }

      private TripComponentImpl(TripModule2 tripModule2) {
        initialize(tripModule2);
      }
    }

    /**
     * Wires ChatActivity. Its scope holds only the ChatView provider.
     */
    private final class ChatComponentImpl implements ChatSubscription {
      private Provider<ChatView> chatViewModelProvider;

      private void initialize(final ChatEventListener chatEventListener) {
        // ChatPresenterFactory takes the listener as its module, plus five app providers.
        this.chatViewModelProvider = DoubleCheck.provider(ChatPresenterFactory.create(chatEventListener, AppComponentImpl.this.apiService, AppComponentImpl.this.crashReporter, AppComponentImpl.this.cityRepository2, AppComponentImpl.this.driverRepository, AppComponentImpl.this.accountRepository));
      }

      private ChatActivity injectChatActivity(ChatActivity instance) {
        injectBaseActivity(instance);
        ScreenFieldInjector.injectPaymentInteractor(instance, AppComponentImpl.this.profileRepository.get());
        ScreenFieldInjector.injectPushMessageRepository(instance, AppComponentImpl.this.cityRepository.get());
        ScreenFieldInjector.injectLoginScreenEvents(instance, AppComponentImpl.this.provideAddressRepository());

        ChatActivityInjector.injectChatView(instance, chatViewModelProvider.get());
        ChatActivityInjector.injectTariffRepository(instance, AppComponentImpl.this.provideTariffRepository());
        return instance;
      }

      @Override
      public void inject(ChatActivity activity) {
        injectChatActivity(activity);
      }

      private ChatComponentImpl(ChatEventListener chatEventListener) {
        initialize(chatEventListener);
      }
    }


    @Override
    public com.priravik.priravik.di.component.NotificationManager2 createLoginComponent(LoginModule module) {
      Preconditions.checkNotNull(module);
      return new LoginSubcomponent(module);
    }

    @Override
    public Subscription plus(NotificationsModule module) {
      Preconditions.checkNotNull(module);
      return new NotificationsSubcomponent(module);
    }

    @Override
    public TemplateSubcomponent createTemplateSubcomponent(TemplateModule templateModule) {
      checkNotNull(templateModule);
      return new TemplateSubcomponentImpl(templateModule);
    }

        /**
         * Wires SplashScreen. The presenter factory takes nine providers, among them the
         * first-location receiver and the AnalyticsInteractor.
         */
        private final class SplashSubcomponent implements SplashComponent {
            private Provider<SplashView> splashScreenFactory;

            private Provider<SplashPresenter> splashPresenterProvider;

            private void initialize(SplashModule splashModule) {
                this.splashScreenFactory = DoubleCheck.provider(SplashViewFactory.create(splashModule));
                // splashScreenFactory holds the SplashView and must be assigned before this
                // factory captures it.
                this.splashPresenterProvider = DoubleCheck.provider(SplashPresenterFactory.create(splashModule, AppComponentImpl.this.application, AppComponentImpl.this.accountRepository, AppComponentImpl.this.priceRepository2, AppComponentImpl.this.driverRepositoryProvider, AppComponentImpl.this.analyticsProvider, AppComponentImpl.this.localeHelper, AppComponentImpl.this.dbHelper, AppComponentImpl.this.remoteConfig, splashScreenFactory));
            }

            private SplashScreen injectSplashScreen(SplashScreen instance) {
                injectBaseActivity(instance);
                ScreenFieldInjector.injectPaymentInteractor(instance, AppComponentImpl.this.profileRepository.get());
                ScreenFieldInjector.injectPushMessageRepository(instance, AppComponentImpl.this.cityRepository.get());
                ScreenFieldInjector.injectLoginScreenEvents(instance, AppComponentImpl.this.provideAddressRepository());
                SplashScreenInjector.injectPresenter(instance, splashPresenterProvider.get());
                // Receives a SplashEvents built on each call.
                SplashScreenInjector.injectPaymentRepository(instance, AppComponentImpl.this.providePaymentRepository());
                return instance;
            }

            @Override
            public void inject(SplashScreen splashScreen) {
                injectSplashScreen(splashScreen);
            }

            private SplashSubcomponent(SplashModule splashModule) {
                initialize(splashModule);
            }
        }

        /**
         * Wires LoginActivity. The presenter is built from BundleStorage, the AuthInteractor and
         * the LoginNavigator.
         */
        private final class LoginSubcomponent implements com.priravik.priravik.di.component.NotificationManager2 {
            private Provider<com.priravik.priravik.feature.login.LoginNavigator> loginFactory;

            private Provider<com.priravik.priravik.feature.login.LoginPresenter> loginPresenterProvider;

            private void initialize(LoginModule loginModule) {
                this.loginFactory = DoubleCheck.provider(LoginFactory.create(loginModule));
                this.loginPresenterProvider = DoubleCheck.provider(LoginPresenterFactory.create(loginModule, AppComponentImpl.this.driverRepositoryProvider, AppComponentImpl.this.accountRepository, loginFactory));
            }

            private LoginActivity injectLoginActivity(LoginActivity instance) {
                injectBaseActivity(instance);
                ScreenFieldInjector.injectPaymentInteractor(instance, AppComponentImpl.this.profileRepository.get());
                ScreenFieldInjector.injectPushMessageRepository(instance, AppComponentImpl.this.cityRepository.get());
                ScreenFieldInjector.injectLoginScreenEvents(instance, AppComponentImpl.this.provideAddressRepository());
                LoginActivityInjector.injectPresenter(instance, loginPresenterProvider.get());
                // The memoized CountryLoginEvents, the same instance LoginPhoneFragment gets.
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

        /**
         * Wires NotificationsActivity. The presenter takes TagStorage, the PushMessageInteractor,
         * the PushMessageRepository and the list view.
         */
        private final class NotificationsSubcomponent implements com.priravik.priravik.di.Subscription {
            private Provider<com.priravik.priravik.feature.notifications.NotificationsListView> notificationsFactory;

            private Provider<com.priravik.priravik.feature.notifications.NotificationsView> notificationsPresenterProvider;

            private void initialize(NotificationsModule notificationsModule) {
                this.notificationsFactory = DoubleCheck.provider(NotificationsStateFactory.create(notificationsModule));
                this.notificationsPresenterProvider = DoubleCheck.provider(NotificationsFactory.create(notificationsModule, AppComponentImpl.this.crashReporter, AppComponentImpl.this.balanceRepository, AppComponentImpl.this.cityRepository, notificationsFactory));
            }

            private NotificationsActivity injectNotificationsActivity(NotificationsActivity instance) {
                injectBaseActivity(instance);
                ScreenFieldInjector.injectPaymentInteractor(instance, AppComponentImpl.this.profileRepository.get());
                ScreenFieldInjector.injectPushMessageRepository(instance, AppComponentImpl.this.cityRepository.get());
                ScreenFieldInjector.injectLoginScreenEvents(instance, AppComponentImpl.this.provideAddressRepository());
                // The presenter is set after all inherited fields.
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
         * This wires the two template screens, a saved route and a saved address. Their view and
         * presenter providers live as long as this subcomponent.
         */
        private final class TemplateSubcomponentImpl implements TemplateSubcomponent {
            private Provider<TemplateMessageView> templateViewProvider;

            private Provider<TemplateView> templatePresenterProvider;

            @SuppressWarnings("unchecked")
            private void initialize(TemplateModule templateModule) {
                // Assigned before the presenter provider, which captures this field's value.
                this.templateViewProvider = DoubleCheck.provider(TemplateProviderFactory.create(templateModule));
                // The presenter takes seven providers, among them the FavoritesInteractor and the
                // TariffInteractor.
                this.templatePresenterProvider = DoubleCheck.provider(TemplateFactory.create(templateModule, AppComponentImpl.this.addressRepository, AppComponentImpl.this.addressBook, AppComponentImpl.this.profileRepository, AppComponentImpl.this.accountRepository, AppComponentImpl.this.addressRepository2, AppComponentImpl.this.crashReporter, templateViewProvider));
            }

            /**
             * Returns void and fills the fields inline rather than through a helper.
             */
            @Override
            public void inject(AddOrEditTemplateActivity activity) {
                injectBaseActivity(activity);
                ScreenFieldInjector.injectPaymentInteractor(activity, AppComponentImpl.this.profileRepository.get());
                ScreenFieldInjector.injectPushMessageRepository(activity, AppComponentImpl.this.cityRepository.get());
                ScreenFieldInjector.injectLoginScreenEvents(activity, AppComponentImpl.this.provideAddressRepository());
                // Both template activities receive the same presenter when injected through one
                // TemplateSubcomponentImpl.
                AddOrEditTemplateInjector.injectFavoritePresenter(activity, templatePresenterProvider.get());
                AddOrEditTemplateInjector.injectFavoritesAnalytics(activity, AppComponentImpl.this.provideSettingsRepository());
            }

            @Override
            public void inject(AddAddressActivity activity) {
                injectBaseActivity(activity);
                ScreenFieldInjector.injectPaymentInteractor(activity, AppComponentImpl.this.profileRepository.get());
                ScreenFieldInjector.injectPushMessageRepository(activity, AppComponentImpl.this.cityRepository.get());
                ScreenFieldInjector.injectLoginScreenEvents(activity, AppComponentImpl.this.provideAddressRepository());
                // Same sequence as AddOrEditTemplateActivity, through AddAddressInjector.
                AddAddressInjector.injectFavoritePresenter(activity, templatePresenterProvider.get());
                AddAddressInjector.injectFavoritesAnalytics(activity, AppComponentImpl.this.provideSettingsRepository());
            }

            private TemplateSubcomponentImpl(TemplateModule templateModule) {
                initialize(templateModule);
            }
        }

    @Override
    public AddressSearchComponent plus(AddressSearchModule module) {
      Preconditions.checkNotNull(module);
      return new AddressSearchInjector(module);
    }

    /**
     * Wires AddressSearchActivity. The presenter takes eight providers, including remoteConfig and
     * the AddressesInteractor.
     */
    private final class AddressSearchInjector implements AddressSearchComponent {

      private Provider<SearchMapView> searchPresenterProvider;

      private Provider<AddressSearchView> searchViewModelProvider;

      private AddressSearchInjector(final AddressSearchModule searchModule) {

        initialize(searchModule);
      }

      private void initialize(final AddressSearchModule searchModule) {

        searchPresenterProvider = provider(SearchMapViewModule.create(searchModule));
        // searchPresenterProvider holds the SearchMapView and is captured here.
        searchViewModelProvider = provider(AddressSearchPresenterFactory.create(
                searchModule, accountRepository, addressRepository2, historyRepository, orderRepository,
                addressBook, remoteConfig, debugSettings, searchPresenterProvider)
        );
      }

      private AddressSearchActivity injectMembers(final AddressSearchActivity instance) {

        injectBaseActivity(instance);

        ScreenFieldInjector.injectPaymentInteractor(instance, profileRepository.get());
        ScreenFieldInjector.injectPushMessageRepository(instance, cityRepository.get());
        ScreenFieldInjector.injectLoginScreenEvents(instance, provideAddressRepository());

        AddressSearchActivityInjector.injectPresenter(instance, searchViewModelProvider.get());
        AddressSearchActivityInjector.injectRouter(instance, provideOrderRepository());
        // The helper comes from AppModule3 through activityModule and is created on each
        // injection.
        AddressSearchActivityInjector.injectHelper(instance, AuthFlowFactory.provideDriverStorage(activityModule));

        return instance;
      }

      @Override
      public void inject(AddressSearchActivity activity) {
        injectMembers(activity);
      }
    }

    @Override
    public com.priravik.priravik.di.component.AddressEditActivityInjector addressEditInjector(AddressEditModule editModule) {
      checkNotNull(editModule);
      return new AddressEditActivityInjectorImpl(editModule);
    }

        /**
         * Wires AddressEditActivity. Its presenter depends only on apiService.
         */
        private final class AddressEditActivityInjectorImpl implements com.priravik.priravik.di.component.AddressEditActivityInjector {
            private Provider<AddressEditPresenter> addressEditPresenterProvider;

            private void initialize(AddressEditModule module) {
                addressEditPresenterProvider = DoubleCheck.provider(AddressEditPresenterFactory.create(module, apiService));
            }

            private AddressEditActivity injectAddressEditActivity(AddressEditActivity activity) {
                injectBaseActivity(activity);
                ScreenFieldInjector.injectPaymentInteractor(activity, profileRepository.get());
                ScreenFieldInjector.injectPushMessageRepository(activity, cityRepository.get());
                ScreenFieldInjector.injectLoginScreenEvents(activity, provideAddressRepository());
                // AddressEditActivityInjector here is the imported feature setter class, not the
                // interface this class implements. The helper field receives new AddressEvents on
                // each call.
                AddressEditActivityInjector.injectAddressEditHelper(activity, AddressEventsFactory.provideAddressEvents(appModule, eventLogger.get()));
                AddressEditActivityInjector.injectPresenter(activity, addressEditPresenterProvider.get());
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

    @Override
    public com.priravik.priravik.di.component.CitiesActivityInjector plus(ActivityInjectorFactory citiesModule) {
      checkNotNull(citiesModule);
      return new CitiesActivityInjectorImpl(citiesModule);
    }

        /**
         * Wires CitiesActivity. The presenter factory takes five providers.
         */
        private final class CitiesActivityInjectorImpl implements com.priravik.priravik.di.component.CitiesActivityInjector {
            private Provider<CitiesView> citiesRouterProvider;
            private Provider<CitySelectorView> citiesPresenterProvider;

            private void initialize(ActivityInjectorFactory module) {
                citiesRouterProvider = DoubleCheck.provider(CitiesRouterFactory.create(module));
                // citiesRouterProvider holds the CitiesView and must be assigned before this line.
                citiesPresenterProvider = DoubleCheck.provider(CitiesPresenterFactory.create(module, addressBook,
                        accountRepository, crashReporter, localeHelper, citiesRouterProvider));
            }

            private CitiesActivity injectCitiesActivity(CitiesActivity activity) {
                injectBaseActivity(activity);
                ScreenFieldInjector.injectPaymentInteractor(activity, profileRepository.get());
                ScreenFieldInjector.injectPushMessageRepository(activity, cityRepository.get());
                ScreenFieldInjector.injectLoginScreenEvents(activity, provideAddressRepository());
                // CitiesActivityInjector here is the imported feature setter, distinct from the
                // implemented di.component interface.
                CitiesActivityInjector.injectPresenter(activity, citiesPresenterProvider.get());
                // The helper field receives an account object from AccountFactory, built on each
                // call.
                CitiesActivityInjector.injectCitiesHelper(activity, AccountFactory.provideAccount(appModule, eventLogger.get()));
                return activity;
            }

            @Override
            public void inject(CitiesActivity activity) {
                injectCitiesActivity(activity);
            }

            private CitiesActivityInjectorImpl(ActivityInjectorFactory module) {
                initialize(module);
            }
        }
    @Override
    public void inject(PreferencesActivity activity) {
      injectPreferences(activity);
    }

    private PreferencesActivity injectPreferences(final PreferencesActivity instance) {
      injectBaseActivity(instance);
      ScreenFieldInjector.injectPaymentInteractor(instance, profileRepository.get());
      ScreenFieldInjector.injectPushMessageRepository(instance, cityRepository.get());
      ScreenFieldInjector.injectLoginScreenEvents(instance, provideAddressRepository());
      // The router field receives a FormTracker built on each call.
      PreferencesActivityInjector.setPreferencesRouter(instance, FormTrackerFactory.provideFormTracker(appModule, eventLogger.get()));
      return instance;
    }

    @Override
    public PaymentAccountComponent plus(PaymentAccountModule accountModule) {
      checkNotNull(accountModule);
      return new PaymentAccountInjector(accountModule);
    }

    /**
     * Wires PaymentAccountActivity. The presenter is built from the PaymentInteractor and this
     * scope's view.
     */
    private final class PaymentAccountInjector implements PaymentAccountComponent {

      private Provider<PaymentAccountView> accountPresenterProvider;

      private Provider<PaymentAccountPresenter> accountViewModelProvider;

      private PaymentAccountInjector(final PaymentAccountModule accountModule) {

        initialize(accountModule);
      }

      private void initialize(final PaymentAccountModule accountModule) {

        accountPresenterProvider = provider(PaymentAccountDepsFactory.create(accountModule));
        // accountPresenterProvider holds the PaymentAccountView and is captured here.
        accountViewModelProvider = provider(PaymentAccountFactory2.create(
                accountModule, profileRepository, accountPresenterProvider)
        );
      }

      private PaymentAccountActivity injectMembers(final PaymentAccountActivity instance) {

        injectBaseActivity(instance);

        ScreenFieldInjector.injectPaymentInteractor(instance, profileRepository.get());
        ScreenFieldInjector.injectPushMessageRepository(instance, cityRepository.get());
        ScreenFieldInjector.injectLoginScreenEvents(instance, provideAddressRepository());

        PaymentAccountActivityInjector.setPaymentAccountPresenter(instance, accountViewModelProvider.get());
        // The router field receives a new PaymentTracker.
        PaymentAccountActivityInjector.setPaymentAccountRouter(instance, provideLocationRepository());

        return instance;
      }

      @Override
      public void inject(PaymentAccountActivity activity) {
        injectMembers(activity);
      }
    }

    @Override
    public FeedBackComponent createFeedBackComponent(FeedBackModule feedBackModule) {
      checkNotNull(feedBackModule);
      return new FeedBackSubcomponent(feedBackModule);
    }

    @Override
    public ProfileSubcomponent plus(ProfileModule profileModule) {
      checkNotNull(profileModule);
      return new ProfileSubcomponentImpl(profileModule);
    }

    @Override
    public TicketSubscription plus(TicketModule ticketModule) {
      checkNotNull(ticketModule);
      return new TicketSubcomponent(ticketModule);
    }

    @Override
    public AboutActivityInjector plus(AboutModule aboutModule) {
      checkNotNull(aboutModule);
      return new AboutActivityInjectorImpl(aboutModule);
    }

        /**
         * Wires TicketActivity. The presenter takes seven providers, including the
         * CallContactsInteractor.
         */
        private final class TicketSubcomponent implements com.priravik.priravik.di.TicketSubscription {
            private Provider<com.priravik.priravik.feature.ticket.TicketActionsView> ticketFactory;

            private Provider<com.priravik.priravik.feature.ticket.TicketView> ticketPresenterProvider;

            private void initialize(TicketModule ticketModule) {
                this.ticketFactory = DoubleCheck.provider(TicketFactory2.create(ticketModule));
                // ticketFactory holds the TicketActionsView and must be assigned before the
                // presenter factory.
                this.ticketPresenterProvider = DoubleCheck.provider(TicketFactory.create(ticketModule, AppComponentImpl.this.apiService, AppComponentImpl.this.crashReporter, AppComponentImpl.this.accountRepository, AppComponentImpl.this.driverRepository, AppComponentImpl.this.orderRepository, AppComponentImpl.this.cityRepository2, ticketFactory));
            }

            private TicketActivity injectTicketActivity(TicketActivity instance) {
                injectBaseActivity(instance);
                ScreenFieldInjector.injectPaymentInteractor(instance, AppComponentImpl.this.profileRepository.get());
                ScreenFieldInjector.injectPushMessageRepository(instance, AppComponentImpl.this.cityRepository.get());
                ScreenFieldInjector.injectLoginScreenEvents(instance, AppComponentImpl.this.provideAddressRepository());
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
         * Wires FeedBackActivity. The FeedbackRepository presenter is built from the
         * FeedbackInteractor, CallContactsInteractor and TripsInteractor.
         */
        private final class FeedBackSubcomponent implements com.priravik.priravik.di.component.FeedBackComponent {
            private Provider<com.priravik.priravik.feature.feedback.FeedbackView> feedBackFactory;

            private Provider<com.priravik.priravik.feature.feedback.FeedbackRepository> feedBackPresenterProvider;

            private void initialize(FeedBackModule feedBackModule) {
                this.feedBackFactory = DoubleCheck.provider(FeedbackStoreFactory.create(feedBackModule));
                this.feedBackPresenterProvider = DoubleCheck.provider(FeedbackPresenterFactory.create(feedBackModule, AppComponentImpl.this.addressProvider, AppComponentImpl.this.cityRepository2, AppComponentImpl.this.driverRepository, feedBackFactory));
            }

            private FeedBackActivity injectFeedBackActivity(FeedBackActivity instance) {
                injectBaseActivity(instance);
                ScreenFieldInjector.injectPaymentInteractor(instance, AppComponentImpl.this.profileRepository.get());
                ScreenFieldInjector.injectPushMessageRepository(instance, AppComponentImpl.this.cityRepository.get());
                ScreenFieldInjector.injectLoginScreenEvents(instance, AppComponentImpl.this.provideAddressRepository());
                FeedBackActivityInjector.injectPresenter(instance, feedBackPresenterProvider.get());
                // The repository field receives new ActionAnalytics on each call.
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
         * Wires AboutActivity. The presenter depends only on the AuthInteractor.
         */
        private final class AboutActivityInjectorImpl implements AboutActivityInjector {
            private Provider<AboutPresenter> aboutPresenterProvider;

            private void initialize(AboutModule module) {
                aboutPresenterProvider = DoubleCheck.provider(AboutProviderFactory.create(module, accountRepository));
            }

            private AboutActivity injectAboutActivity(AboutActivity activity) {
                injectBaseActivity(activity);
                ScreenFieldInjector.injectPaymentInteractor(activity, profileRepository.get());
                ScreenFieldInjector.injectPushMessageRepository(activity, cityRepository.get());
                ScreenFieldInjector.injectLoginScreenEvents(activity, provideAddressRepository());
                // The full name is needed because AboutActivityInjector alone resolves to the
                // interface this class implements.
                com.priravik.priravik.feature.about.AboutActivityInjector.injectPresenter(activity, aboutPresenterProvider.get());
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

    /**
     * Scope of one profile screen: its view and presenter are memoized per injector.
     */
    private final class ProfileSubcomponentImpl implements ProfileSubcomponent {
      /**
       * Holds the ProfileView that the presenter factory below receives.
       */
      private Provider<ProfileView> profileViewProvider;

      private Provider<ProfilePresenter> profilePresenterProvider;

      @SuppressWarnings("unchecked")
      private void initialize(ProfileModule module) {
        // The view provider is assigned first because the presenter factory takes it.
        this.profileViewProvider = DoubleCheck.provider(ProfileFactory3.create(module));
        // The presenter takes six providers, including the TripTracker and the
        // FavoritesInteractor.
        this.profilePresenterProvider = DoubleCheck.provider(ProfileActivityPresenterFactory.create(module, AppComponentImpl.this.accountRepository, AppComponentImpl.this.cardProvider, AppComponentImpl.this.documentRepository, AppComponentImpl.this.addressRepository3, AppComponentImpl.this.addressRepository, profileViewProvider));
      }

      private ProfileActivity injectProfileActivity(ProfileActivity instance) {
        injectBaseActivity(instance);
        ScreenFieldInjector.injectPaymentInteractor(instance, AppComponentImpl.this.profileRepository.get());
        ScreenFieldInjector.injectPushMessageRepository(instance, AppComponentImpl.this.cityRepository.get());
        ScreenFieldInjector.injectLoginScreenEvents(instance, AppComponentImpl.this.provideAddressRepository());
        ProfileActivityInjector.setProfilePresenter(instance, profilePresenterProvider.get());
        // The router field receives a new ProfileAnalytics.
        ProfileActivityInjector.setProfileRouter(instance, AppComponentImpl.this.provideFavoritesRepository());
        return instance;
      }

      @Override
      public void inject(ProfileActivity activity) {
        injectProfileActivity(activity);
      }

      private ProfileSubcomponentImpl(ProfileModule module) {
        initialize(module);
      }
    }
  }

    /**
     * Collects the four modules. AppModule3, AppModule and AppContextModule must be set;
     * AppModule2 may be left out.
     */
    public static final class Builder {
        /**
         * Filled by setContextModule with AppModule3, the module for LocationCenter, TokenProvider
         * and the driver storage helper.
         */
        private AppModule3 contextModule;
        /**
         * Filled by setRepositoryModule with AppModule, which builds most repositories and
         * interactors.
         */
        private AppModule repositoryModule;
        /**
         * Optional. build() creates a default AppModule2 when it is still null.
         */
        private AppModule2 presentationModule;
        /**
         * The AppContextModule, the module the component keeps for its tracker factories.
         */
        private AppContextModule appModule;

        public Builder setAppModule(AppContextModule appModule) {
            // Rejects null at once, so a missing module fails here with NullPointerException. A
            // second call replaces the first value.
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }

        public Builder setRepositoryModule(AppModule repositoryModule) {
            this.repositoryModule = Preconditions.checkNotNull(repositoryModule);
            return this;
        }

        /**
         * Checks the required modules in argument order, and checkBuilderRequirement throws
         * IllegalStateException for the first one missing. For example, a builder with only
         * setAppModule called fails on AppModule3.
         */
        public AppComponent3 build() {
            Preconditions.checkBuilderRequirement(contextModule, AppModule3.class);
            Preconditions.checkBuilderRequirement(repositoryModule, AppModule.class);
            // The default is created only when no AppModule2 was supplied. A module that was
            // supplied is kept.
            if (presentationModule == null) {
                this.presentationModule = new AppModule2();
            }
            Preconditions.checkBuilderRequirement(appModule, AppContextModule.class);
            // Each build() makes a new component with its own providers. A second build() on the
            // same builder reuses the same module objects, including the AppModule2 default
            // created by the first call.
            return new AppComponentImpl(contextModule, repositoryModule, presentationModule, appModule);
        }

        public Builder setContextModule(AppModule3 contextModule) {
            this.contextModule = Preconditions.checkNotNull(contextModule);
            return this;
        }

        public Builder setPresentationModule(AppModule2 presentationModule) {
            this.presentationModule = Preconditions.checkNotNull(presentationModule);
            return this;
        }

        /**
         * Private. A Builder is obtained through AppComponentImpl.builder().
         */
        private Builder() {
        }
    }
}
