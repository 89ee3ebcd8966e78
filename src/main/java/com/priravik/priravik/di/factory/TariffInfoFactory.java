/*
 * Offers one static helper that obtains a SessionTracker from
 * AppContextModule.provideSessionTracker with an EventLogger and rejects a null result.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.analytics.SessionTracker;
import com.priravik.priravik.analytics2.EventLogger;

public final class TariffInfoFactory {
    public static SessionTracker provide(AppContextModule appContextModule, EventLogger eventLogger) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(appContextModule.provideSessionTracker(eventLogger));
    }
}
