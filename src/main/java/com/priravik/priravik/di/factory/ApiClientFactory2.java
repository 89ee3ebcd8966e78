/*
 * Supplies an ErrorListener from AppModule2.provideHandlerManager. Each get() calls the module
 * anew through the static provideApiClient, which throws a NullPointerException instead of
 * returning null.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.api.ErrorListener;
import dagger.internal.Preconditions;

public final class ApiClientFactory2 implements javax.inject.Provider<ErrorListener> {
  private final AppModule2 module;

  public ApiClientFactory2(AppModule2 module) {
    this.module = module;
  }

  public static ApiClientFactory2 create(AppModule2 module) {
    return new ApiClientFactory2(module);
  }

  public static ErrorListener provideApiClient(AppModule2 instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideHandlerManager());
  }

  @Override
  public ErrorListener get() {
    return provideApiClient(module);
  }
}
