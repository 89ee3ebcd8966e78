/*
 * Supplies the ChatEvents that AppContextModule.provideChatEvents builds from an EventLogger; a
 * null result raises NullPointerException.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.analytics.ChatEvents;
import com.priravik.priravik.analytics2.EventLogger;

import dagger.internal.Preconditions;

public final class TaxiRouteFactory {
    public static ChatEvents provideTaxiRoute(AppContextModule instance, EventLogger eventLogger) {
        return Preconditions.checkNotNullFromProvides(instance.provideChatEvents(eventLogger));
    }

}
