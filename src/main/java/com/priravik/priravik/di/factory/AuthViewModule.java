/*
 * Adapts PushModule.provideAuthView to the Provider interface. The static and instance paths apply
 * the same non-null check.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.auth.AuthView;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides AuthView via PushModule.provideAuthView.
 */
public final class AuthViewModule implements Provider<AuthView> {
    private final PushModule module;

    public AuthViewModule(PushModule module) {
        this.module = module;
    }

    public static AuthViewModule create(PushModule module) {
        return new AuthViewModule(module);
    }

    /**
     * Needs nothing beyond the module, so get is a direct forward to this method.
     */
    public static AuthView provideAuthView(PushModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.provideAuthView());
    }

    @Override
    public AuthView get() {
        return provideAuthView(module);
    }
}
