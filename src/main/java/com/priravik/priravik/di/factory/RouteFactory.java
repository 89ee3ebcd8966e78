/*
 * Builds a DeliveryOptionsPresenter by passing a DeliveryOptionsView to
 * DeliveryOptionsModule.createDeliveryOptionsPresenter. The view is read from routeProvider on
 * every get, and provideRoute turns a null presenter into a NullPointerException.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.delivery.options.DeliveryOptionsPresenter;
import com.priravik.priravik.delivery.options.DeliveryOptionsView;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RouteFactory implements Provider {
    private final DeliveryOptionsModule module;
    /**
     * Source of the view handed to the presenter; it is resolved at each get, not at construction.
     */
    private final Provider<DeliveryOptionsView> routeProvider;

    public RouteFactory(DeliveryOptionsModule module, Provider<DeliveryOptionsView> routeProvider) {
        this.module = module;
        this.routeProvider = routeProvider;
    }
    public static RouteFactory create(DeliveryOptionsModule module, Provider<DeliveryOptionsView> routeProvider) {
        return new RouteFactory(module, routeProvider) ;
    }

    public static DeliveryOptionsPresenter provideRoute(DeliveryOptionsModule instance, DeliveryOptionsView view) {
        return Preconditions.checkNotNullFromProvides(instance.createDeliveryOptionsPresenter(view));
    }

  @Override public DeliveryOptionsPresenter get() {
    return provideRoute(module, routeProvider.get());
  }
}
