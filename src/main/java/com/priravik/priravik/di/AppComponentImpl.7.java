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

  private OrderScreenEvents provideOrderStore() {
    return SettingsFactory2.provide(appModule, eventLogger.get(), cityTracker.get());
  }

  private ChatEvents provideTariffRepository() {
    return TaxiRouteFactory.provideTaxiRoute(appModule, eventLogger.get());
  }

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
     * Component for ReviewTripActivity. It is an inner class, so it needs a live
     * ActivityComponentImpl and, through it, an AppComponentImpl.
     */
    private final class ReviewTripComponentImpl implements ReviewTripComponent {
      private Provider<ReviewSource> reviewPresenterProvider;

      private Provider<ReviewTripPresenter> reviewViewModelProvider;

      /**
       * The outer Provider fields are read here, when the component is built, and stored inside
       * the factory. Any outer field still unset at this point stays unset for this component even
       * if it is assigned later.
       */
      private void initialize(final ReviewTripModule reviewTripModule) {
        // Must be assigned before the next line, which passes this field into
        // ReviewPresenterFactory. Swapping the two lines would hand the factory an unset Provider.
        this.reviewPresenterProvider = DoubleCheck.provider(TripReviewFactory.create(reviewTripModule));
        // DoubleCheck memoizes, so the first get() builds the presenter and later calls on this
        // component return that same instance. A new ReviewTripComponentImpl gives a new
        // presenter.
        this.reviewViewModelProvider = DoubleCheck.provider(ReviewPresenterFactory.create(reviewTripModule, AppComponentImpl.this.accountRepository, AppComponentImpl.this.driverRepository, reviewPresenterProvider));
      }

      /**
       * Sets every field during this call only, so the activity must not read them before inject
       * returns. Calling it twice sets all fields again and calls get() again on each outer
       * Provider, but the presenter stays the same instance because of DoubleCheck.
       */
      private ReviewTripActivity injectReviewTripActivity(ReviewTripActivity instance) {
        injectBaseActivity(instance);
        ScreenFieldInjector.injectPaymentInteractor(instance, AppComponentImpl.this.profileRepository.get());
        ScreenFieldInjector.injectPushMessageRepository(instance, AppComponentImpl.this.cityRepository.get());
        // provideAddressRepository() is called again on every injection; no Provider is kept for
        // it here.
        ScreenFieldInjector.injectLoginScreenEvents(instance, AppComponentImpl.this.provideAddressRepository());

        // This get() is where the presenter is first built, so its factory's Providers are
        // resolved during this injection.
        ReviewTripInjector.injectReviewTripPresenter(instance, reviewViewModelProvider.get());
        return instance;
      }

      /**
       * Returns nothing; the instance passed in is changed in place.
       */
      @Override
      public void inject(ReviewTripActivity activity) {
        injectReviewTripActivity(activity);
      }

      /**
       * Only code inside AppComponentImpl can call this private constructor. All wiring happens
       * here, before inject can be called.
       */
      private ReviewTripComponentImpl(ReviewTripModule reviewTripModule) {
        initialize(reviewTripModule);
      }
    }

    /**
     * Component for TripActivity, built the same way as ReviewTripComponentImpl.
     */
    private final class TripComponentImpl implements TripComponent {
      private Provider<TripView2> tripPresenterProvider;

      private Provider<TripView> tripViewModelProvider;

      private void initialize(final TripModule2 tripModule2) {
        // Must stay above the next line, which passes tripPresenterProvider into
        // TripPresenterFactory.
        this.tripPresenterProvider = DoubleCheck.provider(TripViewFactory.create(tripModule2));
        // Passes Providers, not values. None of these dependencies is fetched until the presenter
        // is first built on tripViewModelProvider.get(). The order of the arguments must match the
        // factory's parameters.
        this.tripViewModelProvider = DoubleCheck.provider(TripScreenPresenterFactory.create(tripModule2, AppComponentImpl.this.driverRepository, AppComponentImpl.this.addressRepository, AppComponentImpl.this.profileRepository, AppComponentImpl.this.addressRepository2, AppComponentImpl.this.accountRepository, AppComponentImpl.this.addressProvider, AppComponentImpl.this.orderRepositoryProvider, AppComponentImpl.this.cityRepository2, AppComponentImpl.this.addressBook, AppComponentImpl.this.analyticsProvider, AppComponentImpl.this.crashReporter, tripPresenterProvider));
      }

      private TripActivity injectTripActivity(TripActivity instance) {
        injectBaseActivity(instance);
        ScreenFieldInjector.injectPaymentInteractor(instance, AppComponentImpl.this.profileRepository.get());
        ScreenFieldInjector.injectPushMessageRepository(instance, AppComponentImpl.this.cityRepository.get());
        ScreenFieldInjector.injectLoginScreenEvents(instance, AppComponentImpl.this.provideAddressRepository());

        // First get() on this component builds the TripView presenter; later injections through
        // this component reuse it.
        TripInjector.injectTripView(instance, tripViewModelProvider.get());
        // Like provideAddressRepository(), called on each injection with no cached Provider in
        // this component.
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
     * Component for ChatActivity; it implements ChatSubscription.
     */
    private final class ChatComponentImpl implements ChatSubscription {
      private Provider<ChatView> chatViewModelProvider;

      /**
       * Takes a ChatEventListener where the other components take a module; it is handed straight
       * to ChatPresenterFactory.
       */
      private void initialize(final ChatEventListener chatEventListener) {
        // Only one DoubleCheck Provider here, so there is no assignment order to keep inside
        // initialize.
        this.chatViewModelProvider = DoubleCheck.provider(ChatPresenterFactory.create(chatEventListener, AppComponentImpl.this.apiService, AppComponentImpl.this.crashReporter, AppComponentImpl.this.cityRepository2, AppComponentImpl.this.driverRepository, AppComponentImpl.this.accountRepository));
      }

      private ChatActivity injectChatActivity(ChatActivity instance) {
        injectBaseActivity(instance);
        ScreenFieldInjector.injectPaymentInteractor(instance, AppComponentImpl.this.profileRepository.get());
        ScreenFieldInjector.injectPushMessageRepository(instance, AppComponentImpl.this.cityRepository.get());
        ScreenFieldInjector.injectLoginScreenEvents(instance, AppComponentImpl.this.provideAddressRepository());

        // Builds the chat presenter on first use, memoized for this component's lifetime.
        ChatActivityInjector.injectChatView(instance, chatViewModelProvider.get());
        // Fetched directly on each injection.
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
