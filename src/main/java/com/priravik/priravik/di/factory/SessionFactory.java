package com.priravik.priravik.di.factory;

import com.priravik.priravik.settings.AppPreferences;
import d.a.b_2;

/**
 * Supplies AppPreferences from AppModule.providePrefs; each get() calls the module again, with
 * nothing cached here.
 */
public final class SessionFactory implements e.a.a<AppPreferences> {
  private final AppModule module;

  public SessionFactory(AppModule module) {
    this.module = module;
  }

  public static SessionFactory create(AppModule module) {
    return new SessionFactory(module);
  }

  public static AppPreferences provideSession(AppModule instance) {
    return b_2.c(instance.providePrefs());
  }

  @Override
  public AppPreferences get() {
    return provideSession(module);
  }
}
