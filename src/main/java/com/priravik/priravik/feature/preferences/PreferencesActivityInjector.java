/*
 * Stores a FormTracker into a PreferencesActivity's preferencesActivityAnalytics field; this is
 * the class's only method.
 */
package com.priravik.priravik.feature.preferences;

import com.priravik.priravik.analytics.FormTracker;

public final class PreferencesActivityInjector {
    public static void setPreferencesRouter(PreferencesActivity subject, FormTracker value) {
        subject.preferencesActivityAnalytics = value;
    }
}
