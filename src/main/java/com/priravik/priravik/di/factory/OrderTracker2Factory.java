/*
 * Wires OrderTracker2 into the graph by passing an EventLogger and a CityTracker to
 * AppContextModule.provideOrderTracker2. Nothing is cached here: each get() pulls values from both
 * providers and calls the module again, so whether callers share one tracker depends on the
 * providers and the module.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.analytics.OrderTracker2;
import com.priravik.priravik.analytics2.CityTracker;
import com.priravik.priravik.analytics2.EventLogger;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides OrderTracker2 via AppContextModule.provideOrderTracker2.
 */
public final class OrderTracker2Factory implements Provider<OrderTracker2> {
    private final AppContextModule module;
    private final Provider<EventLogger> eventLoggerProvider;
    private final Provider<CityTracker> cityTrackerProvider;

    public OrderTracker2Factory(AppContextModule module, Provider<EventLogger> eventLoggerProvider, Provider<CityTracker> cityTrackerProvider) {
        this.module = module;
        this.eventLoggerProvider = eventLoggerProvider;
        this.cityTrackerProvider = cityTrackerProvider;
    }

    public static OrderTracker2Factory create(AppContextModule module, Provider<EventLogger> eventLoggerProvider, Provider<CityTracker> cityTrackerProvider) {
        return new OrderTracker2Factory(module, eventLoggerProvider, cityTrackerProvider);
    }

    /**
     * Static, so a component can reach the module without a factory instance; a null from the
     * module becomes a NullPointerException.
     */
    public static OrderTracker2 provideOrderTracker2(AppContextModule instance, EventLogger eventLogger, CityTracker cityTracker) {
        return Preconditions.checkNotNullFromProvides(instance.provideOrderTracker2(eventLogger, cityTracker));
    }

    @Override
    public OrderTracker2 get() {
        return provideOrderTracker2(module, eventLoggerProvider.get(), cityTrackerProvider.get());
    }
}
