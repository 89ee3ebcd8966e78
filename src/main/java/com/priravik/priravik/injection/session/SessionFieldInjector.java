/*
 * Gives a MeetPointDialog its analytics and presenter by direct assignment; the two setters touch
 * different fields, so their order is free.
 */
package com.priravik.priravik.injection.session;

import com.priravik.priravik.analytics.MeetPointEvents2;

public final class SessionFieldInjector {
    public static void injectReviewRepository(MeetPointDialog injectionTarget, MeetPointEvents2 meetPointAnalytics) {
        injectionTarget.meetPointAnalytics = meetPointAnalytics;
    }

    public static void injectPresenter(MeetPointDialog injectionTarget, MeetPointPresenter meetPointPresenter) {
        injectionTarget.meetPointPresenter = meetPointPresenter;
    }
}
