/*
 * Stores the given presenter straight into the activity's field, replacing any earlier one.
 */
package com.priravik.priravik.feature.about;

public final class AboutActivityInjector {

    public static void injectPresenter(AboutActivity activity, AboutPresenter presenter) {
        activity.aboutPresenter = presenter;
    }
}
