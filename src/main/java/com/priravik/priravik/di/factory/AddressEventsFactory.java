package com.priravik.priravik.di.factory;

import com.priravik.priravik.analytics.AddressEvents;
import com.priravik.priravik.analytics2.EventLogger;
import dagger.internal.Preconditions;

/**
 * Static only: builds AddressEvents through AppContextModule.provideAddressEvents and rejects a null result.
 */
public final class AddressEventsFactory {
    public static AddressEvents provideAddressEvents(AppContextModule instance, EventLogger eventLogger) {
        return Preconditions.checkNotNullFromProvides(instance.provideAddressEvents(eventLogger));
    }
}
