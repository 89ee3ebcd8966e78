package com.priravik.priravik.di.factory;

import com.priravik.priravik.analytics.ScreenAnalytics;
import com.priravik.priravik.analytics2.EventLogger;
import dagger.internal.Preconditions;

/**
 * Static only: builds ScreenAnalytics through AppContextModule.provideScreenAnalytics and rejects a null result.
 */
public final class ScreenAnalyticsFactory {
    public static ScreenAnalytics provideScreenAnalytics(AppContextModule instance, EventLogger eventLogger) {
        return Preconditions.checkNotNullFromProvides(instance.provideScreenAnalytics(eventLogger));
    }
}
