/*
 * Returns the AuthView that RouteModule.provideAuthView yields for the module given at
 * construction. This is one provider of the view that ServiceControllerFactory takes alongside a
 * RouteModule.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.auth.AuthView;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides AuthView via RouteModule.provideAuthView.
 */
public final class ServiceViewFactory implements Provider<AuthView> {
    private final RouteModule module;

    public ServiceViewFactory(RouteModule module) {
        this.module = module;
    }

    public static ServiceViewFactory create(RouteModule module) {
        return new ServiceViewFactory(module);
    }

    /**
     * Rejects a null view with NullPointerException.
     */
    public static AuthView provideAuthView(RouteModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.provideAuthView());
    }

    @Override
    public AuthView get() {
        return provideAuthView(module);
    }
}
