/*
 * Assigns a feedback repository and an action analytics object to two feedback activity fields;
 * arguments are stored unchanged, null included.
 */
package com.priravik.priravik.feature.feedback;

import com.priravik.priravik.analytics.ActionAnalytics;

public final class FeedBackActivityInjector {

    public static void injectPresenter(FeedBackActivity activity, FeedbackRepository presenter) {
        activity.feedBackPresenter = presenter;
    }

    public static void injectRepository(FeedBackActivity activity, ActionAnalytics repository) {
        activity.feedBackActivityAnalytics = repository;
    }
}
