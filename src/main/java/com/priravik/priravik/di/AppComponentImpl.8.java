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
         * This wires NotificationsActivity. Its list view and presenter providers live as long as
         * this subcomponent.
         */
        private final class NotificationsSubcomponent implements com.priravik.priravik.di.Subscription {
            private Provider<com.priravik.priravik.feature.notifications.NotificationsListView> notificationsFactory;

            private Provider<com.priravik.priravik.feature.notifications.NotificationsView> notificationsPresenterProvider;

            private void initialize(NotificationsModule notificationsModule) {
                // This must be assigned before notificationsPresenterProvider, which captures this
                // field's value when it is created.
                this.notificationsFactory = DoubleCheck.provider(NotificationsStateFactory.create(notificationsModule));
                // DoubleCheck gives one NotificationsView per NotificationsSubcomponent. The
                // crash, push interactor and push repository providers are resolved only on its
                // first get().
                this.notificationsPresenterProvider = DoubleCheck.provider(NotificationsFactory.create(notificationsModule, AppComponentImpl.this.crashReporter, AppComponentImpl.this.balanceRepository, AppComponentImpl.this.cityRepository, notificationsFactory));
            }

            /**
             * This uses the same base and screen field sequence as the other screens. Only the
             * final presenter line differs.
             */
            private NotificationsActivity injectNotificationsActivity(NotificationsActivity instance) {
                injectBaseActivity(instance);
                ScreenFieldInjector.injectPaymentInteractor(instance, AppComponentImpl.this.profileRepository.get());
                ScreenFieldInjector.injectPushMessageRepository(instance, AppComponentImpl.this.cityRepository.get());
                ScreenFieldInjector.injectLoginScreenEvents(instance, AppComponentImpl.this.provideAddressRepository());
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

    }
}
