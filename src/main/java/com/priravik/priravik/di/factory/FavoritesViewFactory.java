/*
 * Hands out the FavoritesView held by a FavoritesModule. Each get() reads the module's view
 * property again, and a null value stops with NullPointerException.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.feature.main.favorites.FavoritesView;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides FavoritesView via FavoritesModule.getView.
 */
public final class FavoritesViewFactory implements Provider<FavoritesView> {
    private final FavoritesModule module;

    public FavoritesViewFactory(FavoritesModule module) {
        this.module = module;
    }

    public static FavoritesViewFactory create(FavoritesModule module) {
        return new FavoritesViewFactory(module);
    }

    public static FavoritesView getView(FavoritesModule instance) {
        // getView is the Kotlin getter generated for FavoritesModule's public view property.
        return Preconditions.checkNotNullFromProvides(instance.getView());
    }

    @Override
    public FavoritesView get() {
        return getView(module);
    }
}
