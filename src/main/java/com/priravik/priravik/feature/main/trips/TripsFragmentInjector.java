/*
 * Static setters that store an OrderDetailsEvents into tripsAnalytics and a TripsPresenter into
 * tripsPresenter on the given TripsFragment.
 */
package com.priravik.priravik.feature.main.trips;

import com.priravik.priravik.analytics.OrderDetailsEvents;

public final class TripsFragmentInjector {
    public static void injectSessionStore(TripsFragment subject, OrderDetailsEvents value) {
        subject.tripsAnalytics = value;
    }

    public static void injectPresenter(TripsFragment subject, TripsPresenter value) {
        subject.tripsPresenter = value;
    }
}
