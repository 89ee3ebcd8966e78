/*
 * Supplies TripsView by calling TripsModule.getTripsView on the stored module; no other input is
 * needed.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.feature.main.trips.TripsView;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides TripsView via TripsModule.getTripsView.
 */
public final class TripsViewFactory implements Provider<TripsView> {
    private final TripsModule module;

    public TripsViewFactory(TripsModule module) {
        this.module = module;
    }

    public static TripsViewFactory create(TripsModule module) {
        return new TripsViewFactory(module);
    }

    public static TripsView getTripsView(TripsModule instance) {
        // Throws instead of returning null if the module yields no view.
        return Preconditions.checkNotNullFromProvides(instance.getTripsView());
    }

    @Override
    public TripsView get() {
        // Calls the module anew on each get().
        return getTripsView(module);
    }
}
