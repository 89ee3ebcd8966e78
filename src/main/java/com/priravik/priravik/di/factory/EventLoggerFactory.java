/*
 * Supplies an EventLogger from AppContextModule with no other inputs. This is the logger type that
 * the error reporter and login-code event factories take through their providers.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.analytics2.EventLogger;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides EventLogger via AppContextModule.provideEventLogger.
 */
public final class EventLoggerFactory implements Provider<EventLogger> {
    private final AppContextModule module;

    public EventLoggerFactory(AppContextModule module) {
        this.module = module;
    }

    public static EventLoggerFactory create(AppContextModule module) {
        return new EventLoggerFactory(module);
    }

    public static EventLogger provideEventLogger(AppContextModule instance) {
        // A null logger from the module stops here with NullPointerException.
        return Preconditions.checkNotNullFromProvides(instance.provideEventLogger());
    }

    @Override
    public EventLogger get() {
        return provideEventLogger(module);
    }
}
