package com.priravik.priravik.dialogs;

import com.priravik.priravik.analytics.TrackerMarker;

public final class NavigationFieldInjector {
    /**
     * trackerMarker on BaseFragment is assigned as given.
     */
    public static void injectProfileRepository(BaseFragment injectionTarget, TrackerMarker presenter) {
        injectionTarget.trackerMarker = presenter;
    }
}
