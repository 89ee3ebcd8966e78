/*
 * Static helper only: obtains WishAnalytics from AppContextModule.createWishAnalytics for the
 * given EventLogger, throwing NullPointerException if the module returns null.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.analytics.WishAnalytics;
import com.priravik.priravik.analytics2.EventLogger;

public final class WishAnalyticsFactory {
  public static WishAnalytics provideWishAnalytics(AppContextModule instance,
      EventLogger eventLogger) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.createWishAnalytics(eventLogger));
  }
}
