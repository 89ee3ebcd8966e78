package com.priravik.priravik.di.factory;

import com.priravik.priravik.analytics.LoginCodeEvents;
import com.priravik.priravik.analytics2.EventLogger;
import dagger.internal.Preconditions;

/**
 * Static only: builds LoginCodeEvents through AppContextModule.provideLoginCodeEvents and rejects a null result.
 */
public final class LoginCodeEventsFactory {
    public static LoginCodeEvents provideLoginCodeEvents(AppContextModule instance, EventLogger eventLogger) {
        return Preconditions.checkNotNullFromProvides(instance.provideLoginCodeEvents(eventLogger));
    }
}
