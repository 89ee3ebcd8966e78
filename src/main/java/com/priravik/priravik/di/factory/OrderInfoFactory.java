/*
 * Holds only a static helper that obtains NotificationEvents from
 * AppContextModule.provideNotificationEvents with an EventLogger. It throws NullPointerException
 * if the module returns null.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.analytics.NotificationEvents;
import com.priravik.priravik.analytics2.EventLogger;

public final class OrderInfoFactory {
    public static NotificationEvents provide(AppContextModule appContextModule, EventLogger eventLogger) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(appContextModule.provideNotificationEvents(eventLogger));
    }
}
