/*
 * Declares a single inject method that takes an AddressSearchActivity.
 */
package com.priravik.priravik.di.components;

import com.priravik.priravik.feature.address_search.AddressSearchActivity;

public interface AddressSearchComponent {
    void inject(AddressSearchActivity addressSearchActivity);
}
