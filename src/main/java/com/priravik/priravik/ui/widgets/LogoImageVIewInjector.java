package com.priravik.priravik.ui.widgets;

import com.priravik.priravik.interactor.AuthInteractor;

/**
 * Assigns LogoImageVIew fields directly, with no null check.
 */
public final class LogoImageVIewInjector {
    public static void injectAuthInteractor(LogoImageVIew target, AuthInteractor value) {
        target.authInteractor = value;
    }
}
