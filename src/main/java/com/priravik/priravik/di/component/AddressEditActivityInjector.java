/*
 * Declares a single inject method that takes an AddressEditActivity.
 */
package com.priravik.priravik.di.component;

import com.priravik.priravik.feature.address_edit.AddressEditActivity;

public interface AddressEditActivityInjector {
    void inject(AddressEditActivity addressEditActivity);
}
