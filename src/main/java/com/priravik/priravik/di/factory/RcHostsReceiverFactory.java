/*
 * Hands out the RcHostsReceiver that AppModule2.provideReceiver returns, using the module fixed at
 * construction. Nothing is cached, so each get asks the module again.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.api.hosts.RcHostsReceiver;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides RcHostsReceiver via AppModule2.provideReceiver.
 */
public final class RcHostsReceiverFactory implements Provider<RcHostsReceiver> {
    private final AppModule2 module;

    public RcHostsReceiverFactory(AppModule2 module) {
        this.module = module;
    }

    public static RcHostsReceiverFactory create(AppModule2 module) {
        return new RcHostsReceiverFactory(module);
    }

    /**
     * A null from the module raises NullPointerException here rather than reaching the injection
     * target.
     */
    public static RcHostsReceiver provideReceiver(AppModule2 instance) {
        return Preconditions.checkNotNullFromProvides(instance.provideReceiver());
    }

    @Override
    public RcHostsReceiver get() {
        return provideReceiver(module);
    }
}
