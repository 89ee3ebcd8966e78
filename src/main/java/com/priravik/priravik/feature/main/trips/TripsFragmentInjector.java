package com.priravik.priravik.feature.main.trips;

import com.priravik.priravik.analytics.OrderDetailsEvents;

/**
 * Fields are assigned directly, so this class must share the fragment's package.
 */
public final class TripsFragmentInjector {
    public static void setTripsAdapter(TripsFragment subject, OrderDetailsEvents value) {
        subject.analytics = value;
    }

    public static void setTripsPresenter(TripsFragment subject, TripsPresenter value) {
        subject.presenter = value;
    }
}
