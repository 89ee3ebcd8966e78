/*
 * Wraps AppModule.providePreferenceHelper so that AppPreferences can be injected as a
 * javax.inject.Provider or fetched through the static provideSession.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.settings.AppPreferences;
import dagger.internal.Preconditions;

/**
 * Supplies AppPreferences from AppModule.providePreferenceHelper; each get() calls the module again, with
 * nothing cached here.
 */
public final class SessionFactory implements javax.inject.Provider<AppPreferences> {
  private final AppModule module;

  public SessionFactory(AppModule module) {
    this.module = module;
  }

  public static SessionFactory create(AppModule module) {
    return new SessionFactory(module);
  }

  /**
   * Passes the module's result through Preconditions.checkNotNullFromProvides, so a null
   * preference helper shows up here as a NullPointerException.
   */
  public static AppPreferences provideSession(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providePreferenceHelper());
  }

  @Override
  public AppPreferences get() {
    return provideSession(module);
  }
}
