/*
 * Supplies the OrderCancelEvents that AppContextModule.provideOrderCancelEvents builds from an
 * EventLogger; callers pass both directly, and a null result raises NullPointerException.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.analytics.OrderCancelEvents;
import com.priravik.priravik.analytics2.EventLogger;

import dagger.internal.Preconditions;

public final class TaxiServiceFactory {
    public static OrderCancelEvents provideTaxiService(AppContextModule instance, EventLogger eventLogger) {
        return Preconditions.checkNotNullFromProvides(instance.provideOrderCancelEvents(eventLogger));
    }

}
