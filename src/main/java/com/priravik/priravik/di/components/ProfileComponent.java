/*
 * Injects a ProfileFragment; PushComponent.createComponent(ProfileFragmentModule) returns this
 * component.
 */
package com.priravik.priravik.di.components;

import com.priravik.priravik.feature.profile.ProfileFragment;

public interface ProfileComponent {
    void inject(ProfileFragment profileFragment);
}
