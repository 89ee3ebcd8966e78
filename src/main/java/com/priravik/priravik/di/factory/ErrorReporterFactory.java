/*
 * Builds an ErrorReporter from an AppContextModule and an EventLogger provider. get() resolves the
 * logger first and passes it to the static provideErrorReporter, which calls the module and throws
 * NullPointerException on a null result. Nothing is cached here, so every get() returns whatever
 * the module makes from a freshly fetched logger.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.analytics.ErrorReporter;
import com.priravik.priravik.analytics2.EventLogger;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides ErrorReporter via AppContextModule.provideErrorReporter.
 */
public final class ErrorReporterFactory implements Provider<ErrorReporter> {
    private final AppContextModule module;
    private final Provider<EventLogger> eventLoggerProvider;

    public ErrorReporterFactory(AppContextModule module, Provider<EventLogger> eventLoggerProvider) {
        this.module = module;
        this.eventLoggerProvider = eventLoggerProvider;
    }

    public static ErrorReporterFactory create(AppContextModule module, Provider<EventLogger> eventLoggerProvider) {
        return new ErrorReporterFactory(module, eventLoggerProvider);
    }

    public static ErrorReporter provideErrorReporter(AppContextModule instance, EventLogger eventLogger) {
        return Preconditions.checkNotNullFromProvides(instance.provideErrorReporter(eventLogger));
    }

    @Override
    public ErrorReporter get() {
        return provideErrorReporter(module, eventLoggerProvider.get());
    }
}
