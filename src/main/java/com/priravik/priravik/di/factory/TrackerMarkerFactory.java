package com.priravik.priravik.di.factory;

import com.priravik.priravik.analytics.TrackerMarker;
import com.priravik.priravik.analytics2.EventLogger;
import dagger.internal.Preconditions;

/**
 * Static only: builds TrackerMarker through AppContextModule.provideTrackerMarker and rejects a null result.
 */
public final class TrackerMarkerFactory {
    public static TrackerMarker provideTrackerMarker(AppContextModule instance, EventLogger eventLogger) {
        return Preconditions.checkNotNullFromProvides(instance.provideTrackerMarker(eventLogger));
    }
}
