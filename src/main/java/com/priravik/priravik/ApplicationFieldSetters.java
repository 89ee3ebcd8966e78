package com.priravik.priravik;

import com.priravik.priravik.analytics.SessionTracker;
import com.priravik.priravik.util2.NotificationCenter;
import com.priravik.priravik.settings.AppPreferences;

import ru.priravik.tools.remoteconfig.RemoteConfigManager;

/**
 * Each setter writes one PriravikApplication field directly, with no null check. The assigned field,
 * not the method name, tells which one is set.
 */
public final class ApplicationFieldSetters {

	public static void injectCommonAnalytics(PriravikApplication application, SessionTracker commonAnalytics) {
		application.commonAnalytics = commonAnalytics;
	}

	public static void injectNotificationsManager(PriravikApplication application, NotificationCenter notificationCenter) {
		application.notificationCenter = notificationCenter;
	}

	public static void injectPrefs(PriravikApplication application, AppPreferences prefs) {
		application.prefs = prefs;
	}

	public static void injectRemoteConfigManager(PriravikApplication application, RemoteConfigManager remoteConfigManager) {
		application.remoteConfigManager = remoteConfigManager;
	}
}
