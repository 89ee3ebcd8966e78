/*
 * Static helper only, with no provider instance: it asks AppContextModule for OrderDetailsEvents
 * built on the given EventLogger and rejects a null result.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.analytics.OrderDetailsEvents;
import com.priravik.priravik.analytics2.EventLogger;

public final class OrderDetailsEventsFactory {
  public static OrderDetailsEvents provideOrderDetailsEvents(AppContextModule instance,
      EventLogger eventLogger) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.createOrderDetailsEvents(eventLogger));
  }
}
