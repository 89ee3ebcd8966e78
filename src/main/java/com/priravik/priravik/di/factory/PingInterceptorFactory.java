/*
 * Binds the SchemeOverrideInterceptor type to AppModule2.providePingInterceptor. The module method
 * takes no inputs, so the factory holds only the module. Every get() calls the method again, and
 * Dagger's Preconditions turns a null interceptor into a NullPointerException instead of passing
 * it on.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.api.SchemeOverrideInterceptor;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides SchemeOverrideInterceptor via AppModule2.providePingInterceptor.
 */
public final class PingInterceptorFactory implements Provider<SchemeOverrideInterceptor> {
    private final AppModule2 module;

    public PingInterceptorFactory(AppModule2 module) {
        this.module = module;
    }

    public static PingInterceptorFactory create(AppModule2 module) {
        return new PingInterceptorFactory(module);
    }

    public static SchemeOverrideInterceptor providePingInterceptor(AppModule2 instance) {
        return Preconditions.checkNotNullFromProvides(instance.providePingInterceptor());
    }

    @Override
    public SchemeOverrideInterceptor get() {
        return providePingInterceptor(module);
    }
}
