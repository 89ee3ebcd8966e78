/*
 * Gives an edit trip activity its view object and route tracker through two independent setters,
 * each replacing whatever the field held.
 */
package com.priravik.priravik.feature.edittrip;

import com.priravik.priravik.analytics.RouteTracker;

public final class EditTripActivityInjector {

    public static void injectEditTripView(EditTripActivity activity, EditTripView presenter) {
        activity.editTripPresenter = presenter;
    }

    public static void injectChatRepository(EditTripActivity activity, RouteTracker repository) {
        activity.editRideActivityAnalytics = repository;
    }
}
