/*
 * Supplies a MeetPointEvents from AppContextModule.provideMeetPointTracker, given an EventLogger;
 * a null result raises NullPointerException through Dagger's Preconditions.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.analytics.MeetPointEvents;
import com.priravik.priravik.analytics2.EventLogger;

import dagger.internal.Preconditions;

public final class TariffServiceFactory {
    public static MeetPointEvents provideTariffService(AppContextModule instance, EventLogger eventLogger) {
        return Preconditions.checkNotNullFromProvides(instance.provideMeetPointTracker(eventLogger));
    }

}
