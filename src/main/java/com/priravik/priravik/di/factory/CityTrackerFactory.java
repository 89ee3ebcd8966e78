/*
 * Exposes AppContextModule.provideCityTracker as a Provider<CityTracker>. That module method
 * constructs a new CityTracker on each call, so every get returns a distinct tracker.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.analytics2.CityTracker;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides CityTracker via AppContextModule.provideCityTracker.
 */
public final class CityTrackerFactory implements Provider<CityTracker> {
    private final AppContextModule module;

    public CityTrackerFactory(AppContextModule module) {
        this.module = module;
    }

    public static CityTrackerFactory create(AppContextModule module) {
        return new CityTrackerFactory(module);
    }

    public static CityTracker provideCityTracker(AppContextModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.provideCityTracker());
    }

    @Override
    public CityTracker get() {
        // Takes no providers, so get forwards straight to the static method and its null check.
        return provideCityTracker(module);
    }
}
