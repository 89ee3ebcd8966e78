/*
 * Offers a single static create that asks AppContextModule for an ActionAnalytics built on the
 * given EventLogger. It throws NullPointerException if the module returns null.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.analytics.ActionAnalytics;
import com.priravik.priravik.analytics2.EventLogger;
import dagger.internal.Preconditions;

public final class RouteAdapterFactory {
    public static ActionAnalytics create(AppContextModule debugManagerWrapper, EventLogger eventLogger) {
        return Preconditions.checkNotNullFromProvides(debugManagerWrapper.provideActionAnalytics(eventLogger));
    }
}
