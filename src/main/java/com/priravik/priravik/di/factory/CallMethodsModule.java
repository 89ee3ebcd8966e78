/*
 * Exposes TripModule.getView as a Provider<CallMethodsView>. Both get and the static getView end
 * in the non-null check, so a null view from TripModule throws instead of reaching the caller.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.feature.trip.call.CallMethodsView;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides CallMethodsView via TripModule.getView.
 */
public final class CallMethodsModule implements Provider<CallMethodsView> {
    private final TripModule module;

    public CallMethodsModule(TripModule module) {
        this.module = module;
    }

    public static CallMethodsModule create(TripModule module) {
        return new CallMethodsModule(module);
    }

    /**
     * Takes only the module, with no other providers to resolve.
     */
    public static CallMethodsView getView(TripModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.getView());
    }

    @Override
    public CallMethodsView get() {
        return getView(module);
    }
}
