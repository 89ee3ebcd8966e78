package com.priravik.priravik.feature.main.favorites;

import com.priravik.priravik.analytics.TemplateAnalytics;

/**
 * Each setter overwrites its field with no null check; a null subject throws NullPointerException.
 */
public final class FavoritesFragmentInjector {
    public static void setFavoritesAdapter(FavoritesFragment subject, TemplateAnalytics value) {
        subject.favoritesAnalytics = value;
    }

    public static void setFavoritesPresenter(FavoritesFragment subject, FavoritesPresenter value) {
        subject.favoritesPresenter = value;
    }

    public static void setFavoritesRouter(FavoritesFragment subject, FavoriteShortcutsUpdater value) {
        subject.shortcutCreator = value;
    }
}
