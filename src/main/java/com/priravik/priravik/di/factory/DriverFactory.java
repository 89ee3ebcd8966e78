/*
 * Supplies the SplashEvents that AppContextModule.provideSplashEvents makes from an EventLogger; a
 * null result becomes a NullPointerException.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.analytics.SplashEvents;
import com.priravik.priravik.analytics2.EventLogger;

import dagger.internal.Preconditions;

public final class DriverFactory {
    public static SplashEvents provideDriver(AppContextModule instance, EventLogger eventLogger) {
        return Preconditions.checkNotNullFromProvides(instance.provideSplashEvents(eventLogger));
    }

}
