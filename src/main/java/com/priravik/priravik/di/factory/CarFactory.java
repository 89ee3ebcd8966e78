/*
 * Supplies the TariffEvents that AppContextModule.provideTariffEvents makes from an EventLogger; a
 * null result becomes a NullPointerException.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.analytics.TariffEvents;
import com.priravik.priravik.analytics2.EventLogger;

import dagger.internal.Preconditions;

public final class CarFactory {
    public static TariffEvents provideCar(AppContextModule instance, EventLogger eventLogger) {
        return Preconditions.checkNotNullFromProvides(instance.provideTariffEvents(eventLogger));
    }

}
