package com.priravik.priravik.di;

import com.priravik.priravik.analytics.ChatEvents;
import com.priravik.priravik.analytics.OrderScreenEvents;
import com.priravik.priravik.analytics.RouteTracker;
import com.priravik.priravik.base.ScreenFieldInjector;
import com.priravik.priravik.di.component.EditTripComponent;
import com.priravik.priravik.di.components.ReviewTripComponent;
import com.priravik.priravik.di.components.TariffDescriptionSubcomponent;
import com.priravik.priravik.di.factory.ChatEventListener;
import com.priravik.priravik.di.factory.ChatPresenterFactory;
import com.priravik.priravik.di.factory.EditTripFactory;
import com.priravik.priravik.di.factory.EditTripModule;
import com.priravik.priravik.di.factory.EditTripStateFactory;
import com.priravik.priravik.di.factory.ReviewPresenterFactory;
import com.priravik.priravik.di.factory.ReviewTripModule;
import com.priravik.priravik.di.factory.RouteTrackerFactory;
import com.priravik.priravik.di.factory.SettingsFactory2;
import com.priravik.priravik.di.factory.TariffDescriptionModule;
import com.priravik.priravik.di.factory.TariffDescriptionPresenterFactory;
import com.priravik.priravik.di.factory.TaxiRouteFactory;
import com.priravik.priravik.di.factory.TripModule2;
import com.priravik.priravik.di.factory.TripReviewFactory;
import com.priravik.priravik.di.factory.TripScreenPresenterFactory;
import com.priravik.priravik.di.factory.TripViewFactory;
import com.priravik.priravik.feature.chat.ChatActivity;
import com.priravik.priravik.feature.chat.ChatActivityInjector;
import com.priravik.priravik.feature.chat.ChatView;
import com.priravik.priravik.feature.edittrip.EditTripActivity;
import com.priravik.priravik.feature.edittrip.EditTripActivityInjector;
import com.priravik.priravik.feature.edittrip.EditTripPresenterView;
import com.priravik.priravik.feature.edittrip.EditTripView;
import com.priravik.priravik.feature.tariffs.TariffDescriptionActivity;
import com.priravik.priravik.feature.tariffs.TariffDescriptionInjector;
import com.priravik.priravik.feature.tariffs.TariffSelectionListener;
import com.priravik.priravik.feature.trip.TripActivity;
import com.priravik.priravik.feature.trip.TripInjector;
import com.priravik.priravik.feature.trip.TripView;
import com.priravik.priravik.feature.trip.TripView2;
import com.priravik.priravik.feature.trip.review.ReviewTripActivity;
import com.priravik.priravik.feature.trip.review.ReviewTripInjector;
import com.priravik.priravik.feature.trip.review.ReviewTripPresenter;
import dagger.internal.DoubleCheck;
import javax.inject.Provider;

/**
 * Holds the app-wide Providers; every nested component reads them through AppComponentImpl.this,
 * so all screens injected from one instance draw on the same set of Providers.
 */
public final class AppComponentImpl implements AppComponent3 {

  private RouteTracker provideChatRepository() {
    return RouteTrackerFactory.provideRouteTracker(appModule, eventLogger.get());
  }

  /**
   * Owns sessionProvider and chatRepositoryProvider; the screen components below take
   * AuthController from here rather than from the enclosing app component, so screens created from
   * the same ActivityComponentImpl share that Provider.
   */
  private final class ActivityComponentImpl implements AppComponent {
    /**
     * Component for EditTripActivity.
     */
    private final class EditTripComponentImpl implements EditTripComponent {
      private Provider<EditTripPresenterView> editTripPresenterProvider;

      private Provider<EditTripView> editTripViewModelProvider;

      private void initialize(final EditTripModule editTripModule) {
        // Must be assigned before editTripViewModelProvider, which receives it as its last
        // argument.
        this.editTripPresenterProvider = DoubleCheck.provider(EditTripStateFactory.create(editTripModule));
        // The outer Providers are captured as they stand when initialize runs. The argument order
        // must match EditTripFactory.create.
        this.editTripViewModelProvider = DoubleCheck.provider(EditTripFactory.create(editTripModule, AppComponentImpl.this.accountRepository, AppComponentImpl.this.driverRepository, AppComponentImpl.this.profileRepository, AppComponentImpl.this.addressRepository2, AppComponentImpl.this.addressBook, AppComponentImpl.this.preferencesProvider, AppComponentImpl.this.crashReporter, editTripPresenterProvider));
      }

      /**
       * Same field set and order as the other screens, plus the EditTripView presenter and the
       * chat repository.
       */
      private EditTripActivity injectEditTripActivity(EditTripActivity instance) {
        injectBaseActivity(instance);
        ScreenFieldInjector.injectPaymentInteractor(instance, AppComponentImpl.this.profileRepository.get());
        ScreenFieldInjector.injectPushMessageRepository(instance, AppComponentImpl.this.cityRepository.get());
        ScreenFieldInjector.injectLoginScreenEvents(instance, AppComponentImpl.this.provideAddressRepository());

        // The first get() builds the EditTripView presenter, which then resolves its captured
        // Providers.
        EditTripActivityInjector.injectEditTripView(instance, editTripViewModelProvider.get());
        // Called anew on each injection; nothing is memoized for it in this component.
        EditTripActivityInjector.injectChatRepository(instance, AppComponentImpl.this.provideChatRepository());
        return instance;
      }

      @Override
      public void inject(EditTripActivity activity) {
        injectEditTripActivity(activity);
      }

      /**
       * Private, so only AppComponentImpl code creates this component. Each new instance starts
       * with fresh DoubleCheck Providers.
       */
      private EditTripComponentImpl(EditTripModule editTripModule) {
        initialize(editTripModule);
      }
    }
  }
}
