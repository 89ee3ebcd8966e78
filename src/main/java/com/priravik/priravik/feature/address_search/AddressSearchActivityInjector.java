/*
 * Fills three fields of an address search activity, one per static method, by plain assignment.
 * The calls are independent and may come in any order.
 */
package com.priravik.priravik.feature.address_search;

import com.priravik.priravik.analytics.AddressSearchEvents;
import com.priravik.priravik.util2.AuthFlow;

public final class AddressSearchActivityInjector {

    public static void injectPresenter(AddressSearchActivity activity, AddressSearchView presenter) {
        activity.addressSearchPresenter = presenter;
    }

    public static void injectRouter(AddressSearchActivity activity, AddressSearchEvents router) {
        activity.addressSearchAnalytics = router;
    }

    /**
     * Stores the AuthFlow argument in the speechRecognizer field, so that field's declared type
     * must accept an AuthFlow.
     */
    public static void injectHelper(AddressSearchActivity activity, AuthFlow helper) {
        activity.speechRecognizer = helper;
    }
}
