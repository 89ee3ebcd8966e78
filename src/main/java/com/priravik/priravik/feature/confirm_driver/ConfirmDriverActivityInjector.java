/*
 * Hands a presenter and a tracker to a confirm driver activity by direct field assignment, with no
 * null checks and no ordering between calls.
 */
package com.priravik.priravik.feature.confirm_driver;

import com.priravik.priravik.analytics.GoOutTracker;

public final class ConfirmDriverActivityInjector {

    public static void injectPresenter(ConfirmDriverActivity activity, ConfirmDriverPresenter presenter) {
        activity.presenter = presenter;
    }

    public static void injectRepository(ConfirmDriverActivity activity, GoOutTracker repository) {
        activity.confirmDriverAnalytics = repository;
    }
}
