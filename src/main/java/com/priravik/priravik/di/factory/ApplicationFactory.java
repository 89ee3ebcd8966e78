/*
 * Exposes AppModule's application as a Provider<PriravikApplication>. get delegates to the static
 * provideApplication, which throws a NullPointerException if the module returns null.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.PriravikApplication;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides PriravikApplication via AppModule.provideApplication.
 */
public final class ApplicationFactory implements Provider<PriravikApplication> {
    private final AppModule module;

    public ApplicationFactory(AppModule module) {
        this.module = module;
    }

    public static ApplicationFactory create(AppModule module) {
        return new ApplicationFactory(module);
    }

    /**
     * The static form lets callers get the checked application without a factory instance.
     */
    public static PriravikApplication provideApplication(AppModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.provideApplication());
    }

    @Override
    public PriravikApplication get() {
        return provideApplication(module);
    }
}
