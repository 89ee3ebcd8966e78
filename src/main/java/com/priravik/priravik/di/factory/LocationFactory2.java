/*
 * Returns the PictureCacheListener that AppModule2.provideUserPreferencesCache produces from the
 * application and a DebugManagerWrapper. Construction only stores the module and the two
 * providers. get resolves both, application first, and passes them to provideLocation.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.PriravikApplication;
import com.priravik.priravik.feature.debug.DebugManagerWrapper;
import com.priravik.priravik.account.PictureCacheListener;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LocationFactory2 implements Provider {
    private final AppModule2 module;
    private final Provider<PriravikApplication> applicationProvider;
    private final Provider<DebugManagerWrapper> debugProvider;

    public LocationFactory2(AppModule2 module, Provider<PriravikApplication> applicationProvider, Provider<DebugManagerWrapper> debugProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
        this.debugProvider = debugProvider;
    }
    public static LocationFactory2 create(AppModule2 module, Provider<PriravikApplication> applicationProvider, Provider<DebugManagerWrapper> debugProvider) {
        return new LocationFactory2(module, applicationProvider, debugProvider ) ;
    }

    /**
     * Static form for callers already holding both values. It throws NullPointerException through
     * Preconditions when the module returns null, rather than letting null be injected.
     */
    public static PictureCacheListener provideLocation(AppModule2 instance, PriravikApplication priravikApi, DebugManagerWrapper debugManager) {
        return Preconditions.checkNotNullFromProvides(instance.provideUserPreferencesCache(priravikApi, debugManager));
    }

  @Override public PictureCacheListener get() {
    return provideLocation(module, applicationProvider.get(), debugProvider.get());
  }
}
