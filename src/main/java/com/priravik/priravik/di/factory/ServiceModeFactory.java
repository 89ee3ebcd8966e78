/*
 * Produces a TagStorage from AppModule.provideMemoryCache, whose only input is a
 * DebugManagerWrapper taken from debugProvider. get resolves that wrapper and calls
 * provideServiceMode, which makes the module call and rejects a null result with a
 * NullPointerException. No TagStorage is retained here.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.feature.debug.DebugManagerWrapper;
import com.priravik.priravik.debugstorage.TagStorage;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ServiceModeFactory implements Provider {
    private final AppModule module;
    private final Provider<DebugManagerWrapper> debugProvider;

    public ServiceModeFactory(AppModule module, Provider<DebugManagerWrapper> debugProvider) {
        this.module = module;
        this.debugProvider = debugProvider;
    }
    public static ServiceModeFactory create(AppModule module, Provider<DebugManagerWrapper> debugProvider) {
        return new ServiceModeFactory(module, debugProvider) ;
    }

    public static TagStorage provideServiceMode(AppModule instance, DebugManagerWrapper debug) {
        return Preconditions.checkNotNullFromProvides(instance.provideMemoryCache(debug));
    }

  @Override public TagStorage get() {
    return provideServiceMode(module, debugProvider.get());
  }
}
