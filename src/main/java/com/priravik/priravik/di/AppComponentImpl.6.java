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

  }

  /**
   * This is an inner class, not a static one, so it can reach the outer providers and modules;
   * each subcomponent it creates is also an inner class and lives as long as this instance.
   */
  private final class ActivityComponentImpl implements AppComponent {

    @Override
    public void inject(PreferencesActivity activity) {
      injectPreferences(activity);
    }

    private PreferencesActivity injectPreferences(final PreferencesActivity instance) {
      injectBaseActivity(instance);
      ScreenFieldInjector.injectPaymentInteractor(instance, profileRepository.get());
      ScreenFieldInjector.injectPushMessageRepository(instance, cityRepository.get());
      ScreenFieldInjector.injectLoginScreenEvents(instance, provideAddressRepository());
      PreferencesActivityInjector.setPreferencesRouter(instance, FormTrackerFactory.provideFormTracker(appModule, eventLogger.get()));
      return instance;
    }

    @Override
    public PaymentAccountComponent plus(PaymentAccountModule accountModule) {
      checkNotNull(accountModule);
      return new PaymentAccountInjector(accountModule);
    }

    /**
     * Scope of one payment-account screen: its view and presenter are memoized per injector
     * instance, and each createPaymentAccount call builds a fresh pair.
     */
    private final class PaymentAccountInjector implements PaymentAccountComponent {

      private Provider<PaymentAccountView> accountPresenterProvider;

      private Provider<PaymentAccountPresenter> accountViewModelProvider;

      private PaymentAccountInjector(final PaymentAccountModule accountModule) {

        initialize(accountModule);
      }

      /**
       * The view provider must be assigned before the presenter provider, because the presenter
       * factory captures that field's current value; reversing the order would hand it null.
       */
      private void initialize(final PaymentAccountModule accountModule) {

        // DoubleCheck.provider memoizes: the first get() builds the value and later calls return
        // the same instance, so presenter and activity see one shared view.
        accountPresenterProvider = provider(PaymentAccountDepsFactory.create(accountModule));
        // Providers are passed rather than resolved values, so dependencies are only created when
        // the presenter is first requested.
        accountViewModelProvider = provider(PaymentAccountFactory2.create(
                accountModule, profileRepository, accountPresenterProvider)
        );
      }

      /**
       * Fields are filled from the shared activity injector first, then the screen-level one, then
       * the screen's own; every get() here runs at injection time, so a provider that throws
       * aborts injection partway through.
       */
      private PaymentAccountActivity injectMembers(final PaymentAccountActivity instance) {

        injectBaseActivity(instance);

        // The same three screen-level injections repeat in every screen injector below; any change
        // must be made in all of them.
        ScreenFieldInjector.injectPaymentInteractor(instance, profileRepository.get());
        ScreenFieldInjector.injectPushMessageRepository(instance, cityRepository.get());
        ScreenFieldInjector.injectLoginScreenEvents(instance, provideAddressRepository());

        // Because the presenter provider is memoized, injecting the same activity twice through
        // this injector sets the same presenter instance.
        PaymentAccountActivityInjector.setPaymentAccountPresenter(instance, accountViewModelProvider.get());
        PaymentAccountActivityInjector.setPaymentAccountRouter(instance, provideLocationRepository());

        return instance;
      }

      /**
       * The returned instance is discarded; injection works only through side effects on the
       * passed activity.
       */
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
<<<<<<< HEAD
    public AddressEditActivityInjector addressEditInjector(AddressEditModule editModule) {
      checkNotNull(editModule);
      return new AddressEditActivityInjectorImpl(editModule);
=======
    public TemplateSubcomponent createTemplateSubcomponent(TemplateModule templateModule) {
      checkNotNull(templateModule);
      return new TemplateSubcomponentImpl(templateModule);
>>>>>>> address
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
  }

}
