/*
 * Returns the SplashView held by a SplashModule through its getView method. SplashPresenterFactory
 * takes a Provider<SplashView>, which this class can serve.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.feature.splash.SplashView;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides SplashView via SplashModule.getView.
 */
public final class SplashViewFactory implements Provider<SplashView> {
    private final SplashModule module;

    public SplashViewFactory(SplashModule module) {
        this.module = module;
    }

    public static SplashViewFactory create(SplashModule module) {
        return new SplashViewFactory(module);
    }

    /**
     * A null view is rejected with NullPointerException, and nothing is cached.
     */
    public static SplashView getView(SplashModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.getView());
    }

    @Override
    public SplashView get() {
        return getView(module);
    }
}
