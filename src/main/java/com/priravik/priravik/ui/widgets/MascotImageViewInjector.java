/*
 * Static setters that store an AuthInteractor and a PictureCache in a MascotImageView's fields.
 * The two setters are independent, so they can be called in either order.
 */
package com.priravik.priravik.ui.widgets;

import com.priravik.priravik.account.PictureCache;
import com.priravik.priravik.interactor.AuthInteractor;

/**
 * Assigns MascotImageView fields directly, with no null check.
 */
public final class MascotImageViewInjector {
    public static void injectAuthInteractor(MascotImageView target, AuthInteractor value) {
        target.authInteractor = value;
    }

    public static void injectPictureCache(MascotImageView target, PictureCache value) {
        target.pictureCache = value;
    }
}
