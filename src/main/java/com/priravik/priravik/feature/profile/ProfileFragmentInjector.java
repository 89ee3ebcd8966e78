/*
 * Static setters for a ProfileFragment: a ProfileNavigator goes into fragmentPresenter and a
 * ProfileAnalytics into profileAnalytics, each by direct field assignment.
 */
package com.priravik.priravik.feature.profile;

import com.priravik.priravik.analytics.ProfileAnalytics;

public final class ProfileFragmentInjector {
    public static void injectPresenter(ProfileFragment subject, ProfileNavigator value) {
        subject.fragmentPresenter = value;
    }

    public static void injectFavoritesRepository(ProfileFragment subject, ProfileAnalytics value) {
        subject.profileAnalytics = value;
    }
}
