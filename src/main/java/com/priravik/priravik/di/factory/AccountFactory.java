/*
 * Supplies the CitySelectionEvents that AppContextModule builds from an EventLogger, and rejects a
 * null result with a NullPointerException.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.analytics.CitySelectionEvents;
import com.priravik.priravik.analytics2.EventLogger;

import dagger.internal.Preconditions;

public final class AccountFactory {
    public static CitySelectionEvents provideAccount(AppContextModule instance, EventLogger eventLogger) {
        return Preconditions.checkNotNullFromProvides(instance.provideCitySelectionEvents(eventLogger));
    }

}
