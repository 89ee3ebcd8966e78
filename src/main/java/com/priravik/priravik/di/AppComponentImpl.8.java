package com.priravik.priravik.di;

import com.priravik.priravik.analytics.ActionAnalytics;
import com.priravik.priravik.base.ScreenFieldInjector;
import com.priravik.priravik.di.component.FeedBackComponent;
import com.priravik.priravik.di.factory.FeedBackModule;
import com.priravik.priravik.di.factory.FeedbackPresenterFactory;
import com.priravik.priravik.di.factory.FeedbackStoreFactory;
import com.priravik.priravik.di.factory.LoginFactory;
import com.priravik.priravik.di.factory.LoginModule;
import com.priravik.priravik.di.factory.LoginPresenterFactory;
import com.priravik.priravik.di.factory.NotificationsFactory;
import com.priravik.priravik.di.factory.NotificationsModule;
import com.priravik.priravik.di.factory.NotificationsStateFactory;
import com.priravik.priravik.di.factory.RouteAdapterFactory;
import com.priravik.priravik.di.factory.TicketFactory;
import com.priravik.priravik.di.factory.TicketFactory2;
import com.priravik.priravik.di.module.TicketModule;
import com.priravik.priravik.feature.feedback.FeedBackActivity;
import com.priravik.priravik.feature.feedback.FeedBackActivityInjector;
import com.priravik.priravik.feature.feedback.FeedbackRepository;
import com.priravik.priravik.feature.feedback.FeedbackView;
import com.priravik.priravik.feature.login.LoginActivity;
import com.priravik.priravik.feature.login.LoginActivityInjector;
import com.priravik.priravik.feature.login.LoginNavigator;
import com.priravik.priravik.feature.login.LoginPresenter;
import com.priravik.priravik.feature.notifications.NotificationsActivity;
import com.priravik.priravik.feature.notifications.NotificationsActivityInjector;
import com.priravik.priravik.feature.notifications.NotificationsListView;
import com.priravik.priravik.feature.notifications.NotificationsView;
import com.priravik.priravik.feature.ticket.TicketActionsView;
import com.priravik.priravik.feature.ticket.TicketActivity;
import com.priravik.priravik.feature.ticket.TicketInjector;
import com.priravik.priravik.feature.ticket.TicketView;
import dagger.internal.DoubleCheck;
import javax.inject.Provider;

// Dagger component that builds the activity subcomponents and injects their dependencies.
public final class AppComponentImpl implements AppComponent3 {

    private ActionAnalytics provideHistoryRepository() {
        return RouteAdapterFactory.create(appModule, eventLogger.get());
    }

    /**
     * This is an inner class, so it and its nested subcomponents reach the application-level
     * providers through AppComponentImpl.this. A subcomponent therefore cannot outlive the graph
     * it draws from.
     */
    private final class ActivityComponentImpl implements AppComponent {

        /**
         * This wires TicketActivity. The TicketActionsView and TicketView providers are scoped to
         * this subcomponent.
         */
        private final class TicketSubcomponent implements com.priravik.priravik.di.TicketSubscription {
            private Provider<com.priravik.priravik.feature.ticket.TicketActionsView> ticketFactory;

            private Provider<com.priravik.priravik.feature.ticket.TicketView> ticketPresenterProvider;

            private void initialize(TicketModule ticketModule) {
                // This must be assigned before the next line hands ticketFactory to
                // TicketFactory.create.
                this.ticketFactory = DoubleCheck.provider(TicketFactory2.create(ticketModule));
                // Seven outer providers stay unresolved until the first get() on
                // ticketPresenterProvider. That result is then reused for the life of this
                // subcomponent.
                this.ticketPresenterProvider = DoubleCheck.provider(TicketFactory.create(ticketModule, AppComponentImpl.this.apiService, AppComponentImpl.this.crashReporter, AppComponentImpl.this.accountRepository, AppComponentImpl.this.driverRepository, AppComponentImpl.this.orderRepository, AppComponentImpl.this.cityRepository2, ticketFactory));
            }

            /**
             * The shared fields come first. The ticket presenter is set last and is resolved from
             * the memoized provider.
             */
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
         * This wires FeedBackActivity. Its presenter is a FeedbackRepository built from the
         * feedback, contacts and trips providers.
         */
        private final class FeedBackSubcomponent implements com.priravik.priravik.di.component.FeedBackComponent {
            private Provider<com.priravik.priravik.feature.feedback.FeedbackView> feedBackFactory;

            private Provider<com.priravik.priravik.feature.feedback.FeedbackRepository> feedBackPresenterProvider;

            private void initialize(FeedBackModule feedBackModule) {
                // This must be assigned before the next line, which passes feedBackFactory into
                // the presenter factory.
                this.feedBackFactory = DoubleCheck.provider(FeedbackStoreFactory.create(feedBackModule));
                // DoubleCheck keeps one FeedbackRepository per FeedBackSubcomponent. The feedback,
                // contacts and trips providers are resolved only when it is first requested.
                this.feedBackPresenterProvider = DoubleCheck.provider(FeedbackPresenterFactory.create(feedBackModule, AppComponentImpl.this.addressProvider, AppComponentImpl.this.cityRepository2, AppComponentImpl.this.driverRepository, feedBackFactory));
            }

            /**
             * Besides the shared fields, this injects a presenter and a separately provided
             * history repository.
             */
            private FeedBackActivity injectFeedBackActivity(FeedBackActivity instance) {
                injectBaseActivity(instance);
                ScreenFieldInjector.injectPaymentInteractor(instance, AppComponentImpl.this.profileRepository.get());
                ScreenFieldInjector.injectPushMessageRepository(instance, AppComponentImpl.this.cityRepository.get());
                ScreenFieldInjector.injectLoginScreenEvents(instance, AppComponentImpl.this.provideAddressRepository());
                FeedBackActivityInjector.injectPresenter(instance, feedBackPresenterProvider.get());
                // provideHistoryRepository() is called on every injection, not memoized by this
                // subcomponent.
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

    }
}
