/*
 * Static helper only: asks AppContextModule.createRouteTracker for a RouteTracker wired to the
 * given EventLogger and throws if it returns null.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.analytics.RouteTracker;
import com.priravik.priravik.analytics2.EventLogger;

public final class RouteTrackerFactory {
  public static RouteTracker provideRouteTracker(AppContextModule instance,
      EventLogger eventLogger) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.createRouteTracker(eventLogger));
  }
}
