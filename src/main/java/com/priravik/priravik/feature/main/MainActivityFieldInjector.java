/*
 * Static setters that write a MainScreenEvents and a MainView straight into the fields of a given
 * MainActivityV2, one field per call.
 */
package com.priravik.priravik.feature.main;

import com.priravik.priravik.analytics.MainScreenEvents;

public final class MainActivityFieldInjector {
    public static void injectMainScreenHelper(MainActivityV2 subject, MainScreenEvents value) {
        subject.mainActivityAnalytics = value;
    }

    public static void injectPresenter(MainActivityV2 subject, MainView value) {
        subject.mainPresenter = value;
    }
}
