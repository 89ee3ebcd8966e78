/*
 * Stores the given presenter directly in the fragment's field, replacing any earlier value.
 */
package com.priravik.priravik.feature.feedback.bindtrip;

public final class BindTripFragmentInjector {

    public static void injectPresenter(BindTripFragment fragment, BindTripPresenter presenter) {
        fragment.bindTripPresenter = presenter;
    }
}
