/*
 * Static setters that put a PictureCache and an AuthInteractor into a RidesAdapter's fields. Each
 * call replaces the field, so the last value passed wins.
 */
package com.priravik.priravik.ui.adapters;

import com.priravik.priravik.account.PictureCache;
import com.priravik.priravik.interactor.AuthInteractor;

/**
 * Assigns RidesAdapter fields directly, with no null check.
 */
public final class RidesAdapterInjector {
    public static void injectPictureCache(RidesAdapter target, PictureCache value) {
        target.pictureCache = value;
    }

    public static void injectAuthInteractor(RidesAdapter target, AuthInteractor value) {
        target.authInteractor = value;
    }
}
