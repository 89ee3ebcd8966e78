package com.priravik.priravik.feature.address_edit;

import com.priravik.priravik.analytics.AddressEvents;

/**
 * Each method writes one activity field directly, replacing any earlier value, with no null check.
 */
public final class AddressEditActivityInjector {

    public static void injectAddressDelegate(AddressEditActivity activity, AddressEditPresenter addressDelegate) {
        activity.presenter = addressDelegate;
    }

    public static void injectAddressSource(AddressEditActivity activity, AddressEvents addressSource) {
        activity.addressEditAnalytics = addressSource;
    }
}
