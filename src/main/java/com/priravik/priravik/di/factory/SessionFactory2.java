/*
 * Supplies a GatewayClient from AppModule.provideImageLoader, which takes no arguments, so the
 * factory holds only the module. Each get calls provideSession, which throws NullPointerException
 * if the module returns null.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.utils.network.gateway.GatewayClient;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SessionFactory2 implements Provider {
    private final AppModule module;

    public SessionFactory2(AppModule module) {
        this.module = module;
    }
    public static SessionFactory2 create(AppModule module) {
        return new SessionFactory2(module) ;
    }

    public static GatewayClient provideSession(AppModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.provideImageLoader());
    }

  @Override public GatewayClient get() {
    return provideSession(module);
  }
}
