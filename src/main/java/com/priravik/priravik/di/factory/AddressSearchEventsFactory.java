package com.priravik.priravik.di.factory;

import com.priravik.priravik.analytics.AddressSearchEvents;
import com.priravik.priravik.analytics2.EventLogger;
import dagger.internal.Preconditions;

/**
 * Static only: builds AddressSearchEvents through AppContextModule.provideAddressSearchEvents and rejects a null result.
 */
public final class AddressSearchEventsFactory {
    public static AddressSearchEvents provideAddressSearchEvents(AppContextModule instance, EventLogger eventLogger) {
        return Preconditions.checkNotNullFromProvides(instance.provideAddressSearchEvents(eventLogger));
    }
}
