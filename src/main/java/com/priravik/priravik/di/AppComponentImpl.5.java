package com.priravik.priravik.di;

import com.priravik.priravik.analytics.OrderTracker2;
import com.priravik.priravik.di.components.AddressSearchComponent;
import com.priravik.priravik.di.components.OrderComponent;
import com.priravik.priravik.di.components.PushComponent;
import com.priravik.priravik.di.components.TariffDescriptionSubcomponent;
import com.priravik.priravik.di.factory.AddressSearchModule;
import com.priravik.priravik.di.factory.BindTripFactory;
import com.priravik.priravik.di.factory.BindTripProviderFactory;
import com.priravik.priravik.di.factory.ChatEventListener;
import com.priravik.priravik.di.factory.LoginModule;
import com.priravik.priravik.di.factory.NotificationsModule;
import com.priravik.priravik.di.factory.OrderDetailsEventsFactory;
import com.priravik.priravik.di.factory.OrderFactory;
import com.priravik.priravik.di.factory.OrderInfoFactory;
import com.priravik.priravik.di.factory.OrderTracker2Factory;
import com.priravik.priravik.di.factory.OrderViewFactory;
import com.priravik.priravik.di.factory.SubscriptionListener;
import com.priravik.priravik.di.factory.TariffDescriptionModule;
import com.priravik.priravik.di.factory.TrackingDepsFactory;
import com.priravik.priravik.di.factory.TrackingModule;
import com.priravik.priravik.di.factory.TrackingServiceFactory;
import com.priravik.priravik.di.factory.TripsListFactory;
import com.priravik.priravik.di.factory.TripsModule;
import com.priravik.priravik.di.factory.TripsViewFactory;
import com.priravik.priravik.di.modules.OrderModule;
import com.priravik.priravik.feature.feedback.bindtrip.BindTripFragment;
import com.priravik.priravik.feature.feedback.bindtrip.BindTripFragmentInjector;
import com.priravik.priravik.feature.feedback.bindtrip.BindTripPresenter;
import com.priravik.priravik.feature.main.order.OrderFragment;
import com.priravik.priravik.feature.main.order.OrderFragmentInjector;
import com.priravik.priravik.feature.main.order.OrderView;
import com.priravik.priravik.feature.main.order.OrderView2;
import com.priravik.priravik.feature.main.trips.TripsFragment;
import com.priravik.priravik.feature.main.trips.TripsFragmentInjector;
import com.priravik.priravik.feature.main.trips.TripsPresenter;
import com.priravik.priravik.feature.services.tracking.TrackingService;
import com.priravik.priravik.feature.services.tracking.TrackingServiceInjector;
import com.priravik.priravik.feature.services.tracking.TrackingView;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/*
 * Application component: holds the shared providers and the nested
 * components that wire the feature screens and services.
 */
public final class AppComponentImpl implements AppComponent3 {

  /**
   * The fragment level: its screen subcomponents share its AuthController.
   */
  private final class ActivityInjector implements PushComponent {
    private final class TripsComponentImpl implements TripsComponent {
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
        this.presenterProvider = DoubleCheck.provider(TripsListFactory.create(module, AppComponentImpl.this.accountRepository, AppComponentImpl.this.driverRepository, AppComponentImpl.this.profileRepository, AppComponentImpl.this.addressRepository2, AppComponentImpl.this.documentRepository, AppComponentImpl.this.crashReporter, viewProvider));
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
        injectBaseFragment(fragment);
        // The presenter is the single instance held by this injector.
        TripsFragmentInjector.injectPresenter(fragment, presenterProvider.get());
        TripsFragmentInjector.injectSessionStore(fragment, OrderDetailsEventsFactory.provideOrderDetailsEvents(appModule, eventLogger.get()));
        return fragment;
      }

      private TripsComponentImpl(TripsModule module) {
        initialize(module);
      }
    }

  }

  /**
   * Holds one auth view and controller per instance. Base services and tracking services created
   * from it share that controller.
   */
  private final class ServiceComponent implements AppComponent2 {

    @Override
    public TrackingServiceSubcomponent plus(TrackingModule module) {
      Preconditions.checkNotNull(module);
      return new TrackingServiceComponentImpl(module);
    }

    private final class TrackingServiceComponentImpl implements TrackingServiceSubcomponent {
      private Provider<TrackingView> viewProvider;

      private Provider<TrackingPresenter> presenterProvider;

      private void initialize(TrackingModule module) {
        this.viewProvider = DoubleCheck.provider(TrackingDepsFactory.create(module));
        // viewProvider is assigned first because the presenter factory captures it. The outer
        // interactor and crash reporter fields must already be set when this injector is built.
        this.presenterProvider = DoubleCheck.provider(TrackingServiceFactory.create(module, AppComponentImpl.this.crashReporter, AppComponentImpl.this.accountRepository, AppComponentImpl.this.driverRepository, AppComponentImpl.this.driverRepositoryProvider, AppComponentImpl.this.orderRepositoryProvider, viewProvider));
      }

      @Override
      public void inject(TrackingService service) {
        injectTrackingService(service);
      }

      private TrackingService injectTrackingService(TrackingService service) {
        injectBaseService(service);
        // The presenter is the single instance held by this tracking injector. Two services
        // injected through it share that presenter.
        TrackingServiceInjector.injectPresenter(service, presenterProvider.get());
        TrackingServiceInjector.injectAnalytics(service, OrderInfoFactory.provide(appModule, eventLogger.get()));
        TrackingServiceInjector.injectLocationCenter(service, AppComponentImpl.this.localeHelper.get());
        TrackingServiceInjector.injectVoipInteractor(service, AppComponentImpl.this.voIpInteractor.get());
        return service;
      }

      private TrackingServiceComponentImpl(TrackingModule module) {
        initialize(module);
      }
    }
  }

  /**
   * Builds the activity-level auth controller from a FeedbackModule and fills the three activity
   * kinds. It also creates the per-screen subcomponents.
   */
  private final class ActivityComponentImpl implements AppComponent {

    @Override
    public Subscription plus(NotificationsModule module) {
      Preconditions.checkNotNull(module);
      return new NotificationsSubcomponent(module);
    }

    @Override
    public AddressSearchComponent plus(AddressSearchModule module) {
      Preconditions.checkNotNull(module);
      return new AddressSearchInjector(module);
    }

  }
}
