/*
 * Static setters that place a ProfilePresenter and a ProfileAnalytics into a ProfileActivity's
 * presenter and profileAnalytics fields, in either order.
 */
package com.priravik.priravik.feature.profile;

import com.priravik.priravik.analytics.ProfileAnalytics;

public final class ProfileActivityInjector {
    public static void setProfilePresenter(ProfileActivity subject, ProfilePresenter value) {
        subject.presenter = value;
    }

    public static void setProfileRouter(ProfileActivity subject, ProfileAnalytics value) {
        subject.profileAnalytics = value;
    }
}
