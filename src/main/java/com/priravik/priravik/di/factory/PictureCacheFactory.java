/*
 * Provides PictureCache by calling AppModule.providePictureCache, which takes no arguments, so
 * this factory needs no providers. Each get() calls the module again and passes the result through
 * Dagger's null check, which throws a NullPointerException on null.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.account.PictureCache;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides PictureCache via AppModule.providePictureCache.
 */
public final class PictureCacheFactory implements Provider<PictureCache> {
    private final AppModule module;

    public PictureCacheFactory(AppModule module) {
        this.module = module;
    }

    public static PictureCacheFactory create(AppModule module) {
        return new PictureCacheFactory(module);
    }

    public static PictureCache providePictureCache(AppModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.providePictureCache());
    }

    @Override
    public PictureCache get() {
        return providePictureCache(module);
    }
}
