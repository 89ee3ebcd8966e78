/*
 * Offers one static helper that builds a GoOutTracker through AppContextModule.provideGoOutTracker
 * from an EventLogger and rejects a null result.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.analytics.GoOutTracker;
import com.priravik.priravik.analytics2.EventLogger;

public final class ReceiptFactory {
    public static GoOutTracker provide(AppContextModule appContextModule, EventLogger eventLogger) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(appContextModule.provideGoOutTracker(eventLogger));
    }
}
