/*
 * Supplies an EventParamProcessor from AppContextModule.createEventParamProcessor, which needs no
 * inputs, so only the module is stored. Both get() and the static provideMapper pass through the
 * same not-null check, so a null from the module becomes a NullPointerException.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.analytics2.EventParamProcessor;

public final class MapperProviderFactory implements javax.inject.Provider<EventParamProcessor> {
  private final AppContextModule module;

  public MapperProviderFactory(AppContextModule module) {
    this.module = module;
  }

  public static MapperProviderFactory create(AppContextModule module) {
    return new MapperProviderFactory(module);
  }

  public static EventParamProcessor provideMapper(AppContextModule module) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.createEventParamProcessor());
  }

  @Override
  public EventParamProcessor get() {
    return provideMapper(module);
  }
}
