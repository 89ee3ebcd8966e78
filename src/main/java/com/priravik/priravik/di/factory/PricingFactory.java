/*
 * Exposes AppModule.provideAppStateInteractor as a Provider of ActivityHost. get delegates to
 * providePricing, which calls the module on every request and throws a NullPointerException if the
 * module returns null.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.interactor.ActivityHost;

public final class PricingFactory implements javax.inject.Provider<ActivityHost> {

  private final AppModule module;

  public PricingFactory(AppModule module) {
    this.module = module;
  }

  public static PricingFactory create(AppModule module) {
    return new PricingFactory(module);
  }

  public static ActivityHost providePricing(AppModule instance) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideAppStateInteractor());
  }

  @Override
  public ActivityHost get() {
    return providePricing(module);
  }
}
