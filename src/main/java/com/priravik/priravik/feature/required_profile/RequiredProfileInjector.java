/*
 * Static setters for a RequiredProfileFragment: a RequiredProfilePresenter goes into presenter8
 * and a ProfileAnalytics into analytics, by plain field writes.
 */
package com.priravik.priravik.feature.required_profile;

import com.priravik.priravik.analytics.ProfileAnalytics;

public final class RequiredProfileInjector {
    public static void injectPresenter(RequiredProfileFragment subject, RequiredProfilePresenter value) {
        subject.presenter8 = value;
    }

    public static void injectFavoritesRepository(RequiredProfileFragment subject, ProfileAnalytics value) {
        subject.analytics = value;
    }
}
