/*
 * Supplies the JsonProvider that AppModule2.provideGson returns. It takes no inputs, calls the
 * module on every get(), and throws NullPointerException on a null result.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.data.JsonProvider;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides JsonProvider via AppModule2.provideGson.
 */
public final class GsonFactory implements Provider<JsonProvider> {
    private final AppModule2 module;

    public GsonFactory(AppModule2 module) {
        this.module = module;
    }

    public static GsonFactory create(AppModule2 module) {
        return new GsonFactory(module);
    }

    public static JsonProvider provideGson(AppModule2 instance) {
        return Preconditions.checkNotNullFromProvides(instance.provideGson());
    }

    @Override
    public JsonProvider get() {
        // There is no caching: a second get() calls provideGson on the module again.
        return provideGson(module);
    }
}
