/*
 * Injects a LoginPhoneFragment; PushComponent.createComponent(LoginPhoneModule) returns this type.
 */
package com.priravik.priravik.di.component;

import com.priravik.priravik.feature.login.LoginPhoneFragment;

public interface FavoritesAdapter {
    void inject(LoginPhoneFragment loginPhoneFragment);
}
