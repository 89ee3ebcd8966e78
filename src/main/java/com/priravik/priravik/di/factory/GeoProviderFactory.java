/*
 * Supplies LocalDataSource by calling AppModule.provideLocalDataSource, which takes no
 * dependencies, so the factory holds only the module; get() delegates to the static
 * provideLocalDataSource, which rejects a null result with NullPointerException.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.data.LocalDataSource;

public final class GeoProviderFactory implements javax.inject.Provider<LocalDataSource> {
  private final AppModule module;

  public GeoProviderFactory(AppModule module) {
    this.module = module;
  }

  public static GeoProviderFactory create(AppModule module) {
    return new GeoProviderFactory(module);
  }

  public static LocalDataSource provideLocalDataSource(AppModule module) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.provideLocalDataSource());
  }

  @Override
  public LocalDataSource get() {
    return provideLocalDataSource(module);
  }
}
