package com.priravik.priravik.di;

import static dagger.internal.DoubleCheck.provider;
import static dagger.internal.Preconditions.checkNotNull;

import com.priravik.priravik.analytics.AddressSearchEvents;
import com.priravik.priravik.analytics.GoOutTracker;
import com.priravik.priravik.analytics.PaymentTracker;
import com.priravik.priravik.analytics.WishAnalytics;
import com.priravik.priravik.base.ScreenFieldInjector;
import com.priravik.priravik.di.component.ConfirmDriverComponent;
import com.priravik.priravik.di.component.FeedBackComponent;
import com.priravik.priravik.di.component.OptionsSubcomponent;
import com.priravik.priravik.di.components.AddressSearchComponent;
import com.priravik.priravik.di.components.ReviewTripComponent;
import com.priravik.priravik.di.factory.AboutModule;
import com.priravik.priravik.di.factory.AddressEditModule;
import com.priravik.priravik.di.factory.AddressSearchEventsFactory;
import com.priravik.priravik.di.factory.AddressSearchModule;
import com.priravik.priravik.di.factory.AddressSearchPresenterFactory;
import com.priravik.priravik.di.factory.AuthFlowFactory;
import com.priravik.priravik.di.factory.ConfirmDriverModule;
import com.priravik.priravik.di.factory.ConfirmDriverPresenterFactory;
import com.priravik.priravik.di.factory.ConfirmDriverViewModule;
import com.priravik.priravik.di.factory.FeedBackModule;
import com.priravik.priravik.di.factory.FormTrackerFactory;
import com.priravik.priravik.di.factory.OptionsFactory;
import com.priravik.priravik.di.factory.OptionsModule;
import com.priravik.priravik.di.factory.OptionsViewModule;
import com.priravik.priravik.di.factory.PaymentAccountDepsFactory;
import com.priravik.priravik.di.factory.PaymentAccountFactory2;
import com.priravik.priravik.di.factory.PaymentAccountModule;
import com.priravik.priravik.di.factory.PaymentTrackerFactory;
import com.priravik.priravik.di.factory.ProfileModule;
import com.priravik.priravik.di.factory.ReceiptFactory;
import com.priravik.priravik.di.factory.ReviewTripModule;
import com.priravik.priravik.di.factory.SearchMapViewModule;
import com.priravik.priravik.di.factory.TariffsModule;
import com.priravik.priravik.di.factory.TemplateModule;
import com.priravik.priravik.di.factory.TripModule2;
import com.priravik.priravik.di.factory.WishAnalyticsFactory;
import com.priravik.priravik.di.module.ActivityInjectorFactory;
import com.priravik.priravik.di.module.MainActivityModule;
import com.priravik.priravik.di.module.TicketModule;
import com.priravik.priravik.feature.address_search.AddressSearchActivity;
import com.priravik.priravik.feature.address_search.AddressSearchActivityInjector;
import com.priravik.priravik.feature.address_search.AddressSearchView;
import com.priravik.priravik.feature.address_search.SearchMapView;
import com.priravik.priravik.feature.confirm_driver.ConfirmDriverActivity;
import com.priravik.priravik.feature.confirm_driver.ConfirmDriverActivityInjector;
import com.priravik.priravik.feature.confirm_driver.ConfirmDriverPresenter;
import com.priravik.priravik.feature.confirm_driver.ConfirmDriverView;
import com.priravik.priravik.feature.options.additional.AdditionalOptionsActivity;
import com.priravik.priravik.feature.options.additional.AdditionalOptionsActivityInjector;
import com.priravik.priravik.feature.options.additional.AdditionalOptionsPresenter;
import com.priravik.priravik.feature.options.additional.AdditionalOptionsView;
import com.priravik.priravik.feature.payments.account.PaymentAccountActivity;
import com.priravik.priravik.feature.payments.account.PaymentAccountActivityInjector;
import com.priravik.priravik.feature.payments.account.PaymentAccountPresenter;
import com.priravik.priravik.feature.payments.account.PaymentAccountView;
import com.priravik.priravik.feature.preferences.PreferencesActivity;
import com.priravik.priravik.feature.preferences.PreferencesActivityInjector;
import javax.inject.Provider;

/**
 * Root of the injection graph: it holds one Provider per app-level dependency, and every screen
 * injector below reads these fields, so all screens share the same provider objects.
 */
public final class AppComponentImpl implements AppComponent3 {

  /**
   * This is an inner class, not a static one, so it can reach the outer providers and modules;
   * each subcomponent it creates is also an inner class and lives as long as this instance.
   */
  private final class ActivityComponentImpl implements AppComponent {

    @Override
    public AddressEditActivityInjector addressEditInjector(AddressEditModule editModule) {
      checkNotNull(editModule);
      return new AddressEditActivityInjectorImpl(editModule);
    }

    @Override
    public TemplateSubcomponent createTemplateSubcomponent(TemplateModule templateModule) {
      checkNotNull(templateModule);
      return new TemplateSubcomponentImpl(templateModule);
    }
  }

}
