package com.priravik.priravik.di.factory;

import com.priravik.priravik.analytics.ProfileAnalytics;
import com.priravik.priravik.analytics2.EventLogger;
import dagger.internal.Preconditions;

/**
 * Static only: builds ProfileAnalytics through AppContextModule.provideProfileAnalytics and rejects a null result.
 */
public final class ProfileAnalyticsFactory {
    public static ProfileAnalytics provideProfileAnalytics(AppContextModule instance, EventLogger eventLogger) {
        return Preconditions.checkNotNullFromProvides(instance.provideProfileAnalytics(eventLogger));
    }
}
