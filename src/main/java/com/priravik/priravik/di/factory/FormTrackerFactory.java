package com.priravik.priravik.di.factory;

import com.priravik.priravik.analytics.FormTracker;
import com.priravik.priravik.analytics2.EventLogger;
import dagger.internal.Preconditions;

/**
 * Static only: builds FormTracker through AppContextModule.provideFormTracker and rejects a null result.
 */
public final class FormTrackerFactory {
    public static FormTracker provideFormTracker(AppContextModule instance, EventLogger eventLogger) {
        return Preconditions.checkNotNullFromProvides(instance.provideFormTracker(eventLogger));
    }
}
