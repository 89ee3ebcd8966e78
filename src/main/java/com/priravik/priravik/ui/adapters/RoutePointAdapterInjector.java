/*
 * Static setters for a RoutePointAdapter. One stores an AuthInteractor; the other stores the
 * MeetPointEvents value in the routeAdapterAnalytics field. Each call replaces the field's current
 * value.
 */
package com.priravik.priravik.ui.adapters;

import com.priravik.priravik.analytics.MeetPointEvents;
import com.priravik.priravik.interactor.AuthInteractor;

/**
 * Assigns RoutePointAdapter fields directly, with no null check.
 */
public final class RoutePointAdapterInjector {
    public static void injectAuthInteractor(RoutePointAdapter target, AuthInteractor value) {
        target.authInteractor = value;
    }

    public static void injectMeetPointEvents(RoutePointAdapter target, MeetPointEvents value) {
        target.routeAdapterAnalytics = value;
    }
}
