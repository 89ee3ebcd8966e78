package com.priravik.priravik.di;

import com.priravik.priravik.analytics.MeetPointEvents2;
import com.priravik.priravik.analytics.OrderCancelEvents;
import com.priravik.priravik.analytics.PromoCodeAnalytics;
import com.priravik.priravik.analytics.ScreenAnalytics;
import com.priravik.priravik.analytics.TariffEvents;
import com.priravik.priravik.analytics.TrackerMarker;
import com.priravik.priravik.delivery.options.BindingFieldInjector;
import com.priravik.priravik.delivery.options.DeliveryOptionsFragment;
import com.priravik.priravik.delivery.options.DeliveryOptionsPresenter;
import com.priravik.priravik.delivery.options.DeliveryOptionsView;
import com.priravik.priravik.di.component.FavoritesAdapter;
import com.priravik.priravik.di.component.MenuComponent;
import com.priravik.priravik.di.component.MenuInteractor;
import com.priravik.priravik.di.components.OrderComponent;
import com.priravik.priravik.di.components.ProfileComponent;
import com.priravik.priravik.di.components.PushComponent;
import com.priravik.priravik.di.components.RequiredProfileComponent;
import com.priravik.priravik.di.factory.AccountProviderFactory;
import com.priravik.priravik.di.factory.BottomSheetModule;
import com.priravik.priravik.di.factory.CallMethodsModule;
import com.priravik.priravik.di.factory.CancelReasonsModule;
import com.priravik.priravik.di.factory.CarFactory;
import com.priravik.priravik.di.factory.DeliveryOptionsModule;
import com.priravik.priravik.di.factory.EmergencyPhonesPresenterFactory;
import com.priravik.priravik.di.factory.FavoritesModule;
import com.priravik.priravik.di.factory.LoginCodeModule;
import com.priravik.priravik.di.factory.LoginPhoneModule;
import com.priravik.priravik.di.factory.MapFactory;
import com.priravik.priravik.di.factory.MeetPointModule;
import com.priravik.priravik.di.factory.OptionsPresenterFactory;
import com.priravik.priravik.di.factory.OptionsPresenterFactory2;
import com.priravik.priravik.di.factory.OptionsProviderFactory;
import com.priravik.priravik.di.factory.PaymentAccountFactory;
import com.priravik.priravik.di.factory.PaymentHistoryModule;
import com.priravik.priravik.di.factory.PaymentsFragmentModule;
import com.priravik.priravik.di.factory.PaymentsPanelPresenterModule;
import com.priravik.priravik.di.factory.PaymentsPanelViewModule;
import com.priravik.priravik.di.factory.PremiumModule;
import com.priravik.priravik.di.factory.PremiumPresenterModule;
import com.priravik.priravik.di.factory.PremiumViewModule;
import com.priravik.priravik.di.factory.ProfileFactory;
import com.priravik.priravik.di.factory.ProfileFactory2;
import com.priravik.priravik.di.factory.ProfileFragmentModule;
import com.priravik.priravik.di.factory.PromoCodeAnalyticsFactory;
import com.priravik.priravik.di.factory.ReplenishObserver;
import com.priravik.priravik.di.factory.RequiredProfileModule;
import com.priravik.priravik.di.factory.RouteFactory;
import com.priravik.priravik.di.factory.RouteRepositoryFactory;
import com.priravik.priravik.di.factory.ScreenAnalyticsFactory;
import com.priravik.priravik.di.factory.SubscriptionListener;
import com.priravik.priravik.di.factory.TariffFactory;
import com.priravik.priravik.di.factory.TariffFactory2;
import com.priravik.priravik.di.factory.TariffPresenterFactory;
import com.priravik.priravik.di.factory.TariffsListModule;
import com.priravik.priravik.di.factory.TaxiServiceFactory;
import com.priravik.priravik.di.factory.TrackerMarkerFactory;
import com.priravik.priravik.di.factory.TripFactory;
import com.priravik.priravik.di.factory.TripModule;
import com.priravik.priravik.di.factory.TripPresenterFactory;
import com.priravik.priravik.di.factory.TripStoreFactory;
import com.priravik.priravik.di.factory.TripsModule;
import com.priravik.priravik.di.factory.WebViewModule;
import com.priravik.priravik.di.module.MenuModule;
import com.priravik.priravik.di.modules.OrderModule;
import com.priravik.priravik.dialogs.BaseFragment;
import com.priravik.priravik.dialogs.BottomSheetFragment;
import com.priravik.priravik.dialogs.NavigationFieldInjector;
import com.priravik.priravik.feature.options.order.OptionsBottomSheet;
import com.priravik.priravik.feature.options.order.OptionsSettingsInjector;
import com.priravik.priravik.feature.options.order.OptionsView;
import com.priravik.priravik.feature.options.order.PhoneSourceProvider;
import com.priravik.priravik.feature.payments.account.replenish.BankInjector;
import com.priravik.priravik.feature.payments.account.replenish.ReplenishAccountFragment;
import com.priravik.priravik.feature.payments.account.replenish.ReplenishAccountPresenter;
import com.priravik.priravik.feature.payments.account.replenish.ReplenishAccountView;
import com.priravik.priravik.feature.premium.PremiumPresenter;
import com.priravik.priravik.feature.premium.PremiumProgramFragment;
import com.priravik.priravik.feature.premium.PremiumProgramFragmentInjector;
import com.priravik.priravik.feature.premium.PremiumView;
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
import com.priravik.priravik.injection.misc.MiscFieldInjector;
import com.priravik.priravik.injection.session.MeetPointDialog;
import com.priravik.priravik.injection.session.MeetPointPresenter;
import com.priravik.priravik.injection.session.MeetPointView;
import com.priravik.priravik.injection.session.SessionFieldInjector;
import com.priravik.priravik.payments.panel.PaymentsPanelFragment;
import com.priravik.priravik.payments.panel.PaymentsPanelPresenter;
import com.priravik.priravik.payments.panel.PaymentsPanelView;
import com.priravik.priravik.payments.panel.RouteFieldInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Root component. Subcomponent injectors keep only their own view and presenter providers. Every
 * other dependency comes from these fields, which the injectors read through
 * AppComponentImpl.this.
 */
public final class AppComponentImpl implements AppComponent3 {

    }


    @Override
    public HistorySubcomponent createHistorySubcomponent(HistoryModule module) {
      Preconditions.checkNotNull(module);
      return new HistoryInjector(module);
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

      }
    }

  }

  /**
   * Holds one AuthView and one AuthController per instance. Fragments injected directly or through
   * its nested subcomponents all receive that same controller.
   */
  private final class ActivityInjector implements PushComponent {


    @Override
    public DriverSubcomponent createDriverSubcomponent(DriverModule module) {
      Preconditions.checkNotNull(module);
      return new DriverInjector(module);
    }

    @Override
    public void inject(BaseFragment instance) {
      injectBaseFragment(instance);
    }

  }
}
