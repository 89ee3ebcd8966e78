/*
 * Builds LoginCodeEvents from AppContextModule with an EventLogger. get() resolves the logger from
 * its provider and passes it to the static provideLoginCodeEvents, which calls the module and
 * throws NullPointerException when it returns null. No instance is cached, so each get() repeats
 * the lookup and the module call.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.analytics.LoginCodeEvents;
import com.priravik.priravik.analytics2.EventLogger;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides LoginCodeEvents via AppContextModule.provideLoginCodeEvents.
 */
public final class LoginCodeEventsFactory implements Provider<LoginCodeEvents> {
    private final AppContextModule module;
    private final Provider<EventLogger> eventLoggerProvider;

    public LoginCodeEventsFactory(AppContextModule module, Provider<EventLogger> eventLoggerProvider) {
        this.module = module;
        this.eventLoggerProvider = eventLoggerProvider;
    }

    public static LoginCodeEventsFactory create(AppContextModule module, Provider<EventLogger> eventLoggerProvider) {
        return new LoginCodeEventsFactory(module, eventLoggerProvider);
    }

    public static LoginCodeEvents provideLoginCodeEvents(AppContextModule instance, EventLogger eventLogger) {
        // This follows the same shape as the error reporter's factory: one logger goes in and
        // there is one module call.
        return Preconditions.checkNotNullFromProvides(instance.provideLoginCodeEvents(eventLogger));
    }

    @Override
    public LoginCodeEvents get() {
        return provideLoginCodeEvents(module, eventLoggerProvider.get());
    }
}
