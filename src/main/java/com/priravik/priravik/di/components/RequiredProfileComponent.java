/*
 * Injects a RequiredProfileFragment; PushComponent.plus(RequiredProfileModule) returns this
 * component.
 */
package com.priravik.priravik.di.components;

import com.priravik.priravik.feature.required_profile.RequiredProfileFragment;

public interface RequiredProfileComponent {
    void inject(RequiredProfileFragment requiredProfileFragment);
}
