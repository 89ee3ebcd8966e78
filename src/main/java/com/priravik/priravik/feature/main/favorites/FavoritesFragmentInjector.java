/*
 * Static setters that place analytics, a presenter and a shortcut updater into a
 * FavoritesFragment's fields, one field per call, with no checks on the values and no required
 * order.
 */
package com.priravik.priravik.feature.main.favorites;

import com.priravik.priravik.analytics.TemplateAnalytics;

public final class FavoritesFragmentInjector {
    public static void injectSettingsRepository(FavoritesFragment subject, TemplateAnalytics value) {
        subject.favoritesAnalytics = value;
    }

    public static void injectPresenter(FavoritesFragment subject, FavoritesPresenter value) {
        subject.favoritesPresenter = value;
    }

    public static void injectShortcutsUpdater(FavoritesFragment subject, FavoriteShortcutsUpdater value) {
        subject.shortcutCreator = value;
    }
}
