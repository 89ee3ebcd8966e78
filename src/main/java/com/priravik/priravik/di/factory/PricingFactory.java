package com.priravik.priravik.di.factory;

import com.priravik.priravik.interactor.ActivityHost;

/**
 * Supplies ActivityHost through AppModule.provideAppStateInteractor, calling that method again on
 * every request.
 */
public final class PricingFactory implements e.a.a<ActivityHost> {

  private final AppModule module;

  public PricingFactory(AppModule module) {
    this.module = module;
  }

  public static PricingFactory create(AppModule module) {
    return new PricingFactory(module);
  }

  public static ActivityHost providePricing(AppModule instance) {
    return d.a.b_2.c(instance.provideAppStateInteractor());
  }

  @Override
  public ActivityHost get() {
    return providePricing(module);
  }
}
