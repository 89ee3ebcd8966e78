package com.priravik.priravik.dialogs;

import com.priravik.priravik.analytics.TrackerMarker;

public final class NavigationFieldInjector {
    /**
     * presenter on BaseFragment is typed TrackerMarker and is assigned as given.
     */
    public static void injectProfileRepository(BaseFragment injectionTarget, TrackerMarker presenter) {
        injectionTarget.presenter = presenter;
    }
}
