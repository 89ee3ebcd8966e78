/*
 * Injects a FavoritesFragment; PushComponent.createSubscription(FavoritesModule) returns this type
 * under its fully qualified name.
 */
package com.priravik.priravik.di.component;

import com.priravik.priravik.feature.main.favorites.FavoritesFragment;

public interface Subscription {
    void inject(FavoritesFragment favoritesFragment);
}
