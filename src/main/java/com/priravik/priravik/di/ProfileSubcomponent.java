/*
 * Injects a ProfileActivity; ProfileFragment is injected by the separate ProfileComponent.
 */
package com.priravik.priravik.di;

import com.priravik.priravik.feature.profile.ProfileActivity;

public interface ProfileSubcomponent {
    void inject(ProfileActivity profileActivity);
}
