/*
 * Static setters that give a MenuFragment its CallMenuEvents analytics, MenuPresenter and
 * RemoteConfigManager; each call overwrites exactly one field, and the calls do not depend on each
 * other's order.
 */
package com.priravik.priravik.feature.main.menu;

import com.priravik.priravik.analytics.CallMenuEvents;

import ru.priravik.tools.remoteconfig.RemoteConfigManager;

public final class MenuFragmentInjector {
    public static void injectSupportRepository(MenuFragment subject, CallMenuEvents value) {
        subject.menuAnalytics = value;
    }

    public static void injectPresenter(MenuFragment subject, MenuPresenter value) {
        subject.menuPresenter = value;
    }

    public static void injectRemoteConfig(MenuFragment subject, RemoteConfigManager value) {
        subject.remoteConfigManager = value;
    }
}
