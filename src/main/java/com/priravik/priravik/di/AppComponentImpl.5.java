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
import com.priravik.priravik.di.factory.OrderTracker2Factory;
import com.priravik.priravik.di.factory.OrderViewFactory;
import com.priravik.priravik.di.factory.SubscriptionListener;
import com.priravik.priravik.di.factory.TariffDescriptionModule;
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

  }

  /**
   * Builds the activity-level auth controller from a FeedbackModule and fills the three activity
   * kinds. It also creates the per-screen subcomponents.
   */
  private final class ActivityComponentImpl implements AppComponent {

    @Override
    public AddressSearchComponent plus(AddressSearchModule module) {
      Preconditions.checkNotNull(module);
      return new AddressSearchInjector(module);
    }

    @Override
    public Subscription plus(NotificationsModule module) {
      Preconditions.checkNotNull(module);
      return new NotificationsSubcomponent(module);
    }

  }
}
