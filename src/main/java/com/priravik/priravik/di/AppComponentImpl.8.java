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

    /**
     * This is an inner class, so it and its nested subcomponents reach the application-level
     * providers through AppComponentImpl.this. A subcomponent therefore cannot outlive the graph
     * it draws from.
     */
    private final class ActivityComponentImpl implements AppComponent {

    }
}
