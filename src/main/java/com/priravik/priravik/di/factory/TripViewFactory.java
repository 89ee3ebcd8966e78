/*
 * Supplies TripView2 by calling TripModule2.getTripView on the stored module; no other input is
 * needed.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.feature.trip.TripView2;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides TripView2 via TripModule2.getTripView.
 */
public final class TripViewFactory implements Provider<TripView2> {
    private final TripModule2 module;

    public TripViewFactory(TripModule2 module) {
        this.module = module;
    }

    public static TripViewFactory create(TripModule2 module) {
        return new TripViewFactory(module);
    }

    public static TripView2 getTripView(TripModule2 instance) {
        // Throws instead of returning null if the module yields no view.
        return Preconditions.checkNotNullFromProvides(instance.getTripView());
    }

    @Override
    public TripView2 get() {
        // Calls the module anew on each get().
        return getTripView(module);
    }
}
