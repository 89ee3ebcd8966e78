package com.priravik.priravik.di.factory;

import com.priravik.priravik.analytics.PhoneLoginEvents;
import com.priravik.priravik.analytics2.EventLogger;
import dagger.internal.Preconditions;

/**
 * Static only: builds PhoneLoginEvents through AppContextModule.providePhoneLoginEvents and rejects a null result.
 */
public final class PhoneLoginEventsFactory {
    public static PhoneLoginEvents providePhoneLoginEvents(AppContextModule instance, EventLogger eventLogger) {
        return Preconditions.checkNotNullFromProvides(instance.providePhoneLoginEvents(eventLogger));
    }
}
