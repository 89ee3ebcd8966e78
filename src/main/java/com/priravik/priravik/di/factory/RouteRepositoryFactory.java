/*
 * Exposes the DeliveryOptionsView returned by DeliveryOptionsModule.getView as an injectable
 * binding. Nothing is created here: get forwards to provideRouteStore, which throws
 * NullPointerException when getView returns null.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.delivery.options.DeliveryOptionsView;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RouteRepositoryFactory implements Provider {
    private final DeliveryOptionsModule module;

    public RouteRepositoryFactory(DeliveryOptionsModule module) {
        this.module = module;
    }
    public static RouteRepositoryFactory create(DeliveryOptionsModule module) {
        return new RouteRepositoryFactory(module) ;
    }

    public static DeliveryOptionsView provideRouteStore(DeliveryOptionsModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.getView());
    }

  @Override public DeliveryOptionsView get() {
    return provideRouteStore(module);
  }
}
