package com.priravik.priravik.di.factory;

import com.priravik.priravik.analytics.CallMenuEvents;
import com.priravik.priravik.analytics2.EventLogger;
import dagger.internal.Preconditions;

/**
 * Static only: builds CallMenuEvents through AppContextModule.provideCallMenuEvents and rejects a null result.
 */
public final class CallMenuEventsFactory {
    public static CallMenuEvents provideCallMenuEvents(AppContextModule instance, EventLogger eventLogger) {
        return Preconditions.checkNotNullFromProvides(instance.provideCallMenuEvents(eventLogger));
    }
}
