/*
 * Builds a LocationCenter from AppModule3 with a DebugManagerWrapper. get() fetches the wrapper
 * from its provider and passes it to the static provideLocationCenter, which calls the module and
 * throws NullPointerException if it returns null. The factory stores no result, so each get()
 * repeats both steps.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.feature.debug.DebugManagerWrapper;
import com.priravik.priravik.location.LocationCenter;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides LocationCenter via AppModule3.provideLocationCenter.
 */
public final class LocationCenterFactory implements Provider<LocationCenter> {
    private final AppModule3 module;
    /**
     * This wrapper is the same type that DebugManagerFactory supplies from AppModule.
     */
    private final Provider<DebugManagerWrapper> debugManagerWrapperProvider;

    public LocationCenterFactory(AppModule3 module, Provider<DebugManagerWrapper> debugManagerWrapperProvider) {
        this.module = module;
        this.debugManagerWrapperProvider = debugManagerWrapperProvider;
    }

    public static LocationCenterFactory create(AppModule3 module, Provider<DebugManagerWrapper> debugManagerWrapperProvider) {
        return new LocationCenterFactory(module, debugManagerWrapperProvider);
    }

    public static LocationCenter provideLocationCenter(AppModule3 instance, DebugManagerWrapper debugManagerWrapper) {
        return Preconditions.checkNotNullFromProvides(instance.provideLocationCenter(debugManagerWrapper));
    }

    @Override
    public LocationCenter get() {
        return provideLocationCenter(module, debugManagerWrapperProvider.get());
    }
}
