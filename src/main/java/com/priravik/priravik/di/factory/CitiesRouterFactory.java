/*
 * Exposes ActivityInjectorFactory.getView as a Provider<CitiesView>, rejecting a null view. Such a
 * provider can feed the CitiesView argument of CitiesPresenterFactory.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.di.module.ActivityInjectorFactory;
import com.priravik.priravik.feature.cities.CitiesView;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides CitiesView via ActivityInjectorFactory.getView.
 */
public final class CitiesRouterFactory implements Provider<CitiesView> {
    private final ActivityInjectorFactory module;

    public CitiesRouterFactory(ActivityInjectorFactory module) {
        this.module = module;
    }

    public static CitiesRouterFactory create(ActivityInjectorFactory module) {
        return new CitiesRouterFactory(module);
    }

    /**
     * Needs only the module, so get forwards here with no other lookups.
     */
    public static CitiesView getView(ActivityInjectorFactory instance) {
        return Preconditions.checkNotNullFromProvides(instance.getView());
    }

    @Override
    public CitiesView get() {
        return getView(module);
    }
}
