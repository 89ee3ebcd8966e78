/*
 * Sets two fields of an address edit activity from the given objects, one field per method, with
 * no shared state between calls.
 */
package com.priravik.priravik.feature.address_edit;

import com.priravik.priravik.analytics.AddressEvents;

public final class AddressEditActivityInjector {

    public static void injectPresenter(AddressEditActivity activity, AddressEditPresenter addressDelegate) {
        activity.addressEditPresenter = addressDelegate;
    }

    /**
     * Null is not rejected here; the argument is stored as given.
     */
    public static void injectAddressEditHelper(AddressEditActivity activity, AddressEvents addressSource) {
        activity.addressEditAnalytics = addressSource;
    }
}
