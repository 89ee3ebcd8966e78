/*
 * Injects a LoginCodeFragment; PushComponent.createMenuInteractor(LoginCodeModule) returns this
 * type.
 */
package com.priravik.priravik.di.component;

import com.priravik.priravik.feature.login.LoginCodeFragment;

public interface MenuInteractor {
    void inject(LoginCodeFragment loginCodeFragment);
}
