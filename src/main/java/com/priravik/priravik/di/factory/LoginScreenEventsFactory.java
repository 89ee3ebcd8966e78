package com.priravik.priravik.di.factory;

import com.priravik.priravik.analytics.LoginScreenEvents;
import com.priravik.priravik.analytics2.EventLogger;
import dagger.internal.Preconditions;

/**
 * Static only: builds LoginScreenEvents through AppContextModule.provideLoginScreenEvents and rejects a null result.
 */
public final class LoginScreenEventsFactory {
    public static LoginScreenEvents provideLoginScreenEvents(AppContextModule instance, EventLogger eventLogger) {
        return Preconditions.checkNotNullFromProvides(instance.provideLoginScreenEvents(eventLogger));
    }
}
