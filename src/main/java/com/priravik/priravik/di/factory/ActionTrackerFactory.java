/*
 * Wraps AppModule2.provideActionTracker as a Provider. Each get() takes a value from the
 * ErrorListener provider and hands it to the static provideActionTracker. That method forwards to
 * the stored module and throws NullPointerException if the module returns null.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.api.ActionTracker;
import com.priravik.priravik.api.ErrorListener;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides ActionTracker via AppModule2.provideActionTracker.
 */
public final class ActionTrackerFactory implements Provider<ActionTracker> {
    private final AppModule2 module;
    private final Provider<ErrorListener> errorListenerProvider;

    public ActionTrackerFactory(AppModule2 module, Provider<ErrorListener> errorListenerProvider) {
        this.module = module;
        this.errorListenerProvider = errorListenerProvider;
    }

    public static ActionTrackerFactory create(AppModule2 module, Provider<ErrorListener> errorListenerProvider) {
        return new ActionTrackerFactory(module, errorListenerProvider);
    }

    /**
     * This can be used on its own when an ErrorListener is already at hand. Nothing is cached, so
     * every call reaches the module again.
     */
    public static ActionTracker provideActionTracker(AppModule2 instance, ErrorListener errorListener) {
        return Preconditions.checkNotNullFromProvides(instance.provideActionTracker(errorListener));
    }

    @Override
    public ActionTracker get() {
        return provideActionTracker(module, errorListenerProvider.get());
    }
}
