/*
 * Offers one static helper that builds OrderScreenEvents from an EventLogger and a CityTracker
 * through AppContextModule.provideOrderScreenEvents. It throws NullPointerException if the module
 * returns null.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.analytics.OrderScreenEvents;
import com.priravik.priravik.analytics2.CityTracker;
import com.priravik.priravik.analytics2.EventLogger;

public final class SettingsFactory2 {
    public static OrderScreenEvents provide(AppContextModule appContextModule, EventLogger eventLogger, CityTracker cityTracker) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(appContextModule.provideOrderScreenEvents(eventLogger, cityTracker));
    }
}
