/*
 * Builds PhoneLoginEvents for injection by giving an EventLogger to
 * AppContextModule.providePhoneLoginEvents and refusing a null result. The logger provider stays
 * unqueried until get() runs, and get() asks it again on every call.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.analytics.PhoneLoginEvents;
import com.priravik.priravik.analytics2.EventLogger;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides PhoneLoginEvents via AppContextModule.providePhoneLoginEvents.
 */
public final class PhoneLoginEventsFactory implements Provider<PhoneLoginEvents> {
    private final AppContextModule module;
    private final Provider<EventLogger> eventLoggerProvider;

    public PhoneLoginEventsFactory(AppContextModule module, Provider<EventLogger> eventLoggerProvider) {
        this.module = module;
        this.eventLoggerProvider = eventLoggerProvider;
    }

    public static PhoneLoginEventsFactory create(AppContextModule module, Provider<EventLogger> eventLoggerProvider) {
        return new PhoneLoginEventsFactory(module, eventLoggerProvider);
    }

    public static PhoneLoginEvents providePhoneLoginEvents(AppContextModule instance, EventLogger eventLogger) {
        return Preconditions.checkNotNullFromProvides(instance.providePhoneLoginEvents(eventLogger));
    }

    @Override
    public PhoneLoginEvents get() {
        // No instance is kept: a second get() calls the module again, so sharing one
        // PhoneLoginEvents depends on the module or on scoping outside this class.
        return providePhoneLoginEvents(module, eventLoggerProvider.get());
    }
}
