/*
 * Exposes PremiumModule's view through a Provider: get() and the static getView call the module's
 * getView on every request and hand the result through Dagger's null check. A null view therefore
 * fails at once with a NullPointerException.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.feature.premium.PremiumView;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides PremiumView via PremiumModule.getView.
 */
public final class PremiumViewModule implements Provider<PremiumView> {
    private final PremiumModule module;

    public PremiumViewModule(PremiumModule module) {
        this.module = module;
    }

    public static PremiumViewModule create(PremiumModule module) {
        return new PremiumViewModule(module);
    }

    public static PremiumView getView(PremiumModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.getView());
    }

    @Override
    public PremiumView get() {
        return getView(module);
    }
}
