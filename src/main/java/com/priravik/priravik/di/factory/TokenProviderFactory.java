/*
 * Supplies TokenProvider by calling AppModule3.provideSettingsHolder on the stored module, with no
 * other inputs.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.util.TokenProvider;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides TokenProvider via AppModule3.provideSettingsHolder.
 */
public final class TokenProviderFactory implements Provider<TokenProvider> {
    private final AppModule3 module;

    public TokenProviderFactory(AppModule3 module) {
        this.module = module;
    }

    public static TokenProviderFactory create(AppModule3 module) {
        return new TokenProviderFactory(module);
    }

    public static TokenProvider provideSettingsHolder(AppModule3 instance) {
        // A null from the module ends in an exception rather than being passed on.
        return Preconditions.checkNotNullFromProvides(instance.provideSettingsHolder());
    }

    @Override
    public TokenProvider get() {
        // Every get() calls the module again.
        return provideSettingsHolder(module);
    }
}
