/*
 * Supplies the FavoriteShortcutsUpdater returned by AppModule.provideShortcutsCreator. That method
 * takes no arguments, so this provider needs nothing besides the module fixed at construction.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.feature.main.favorites.FavoriteShortcutsUpdater;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides FavoriteShortcutsUpdater via AppModule.provideShortcutsCreator.
 */
public final class ShortcutsCreatorFactory implements Provider<FavoriteShortcutsUpdater> {
    private final AppModule module;

    public ShortcutsCreatorFactory(AppModule module) {
        this.module = module;
    }

    public static ShortcutsCreatorFactory create(AppModule module) {
        return new ShortcutsCreatorFactory(module);
    }

    /**
     * Shared by get and outside callers. A null updater raises NullPointerException, and no
     * instance is kept between calls.
     */
    public static FavoriteShortcutsUpdater provideShortcutsCreator(AppModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.provideShortcutsCreator());
    }

    @Override
    public FavoriteShortcutsUpdater get() {
        return provideShortcutsCreator(module);
    }
}
