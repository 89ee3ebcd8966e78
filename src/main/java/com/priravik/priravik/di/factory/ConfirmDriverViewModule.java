/*
 * Despite its name this class is a Provider, not a module. Each get() asks the wrapped
 * ConfirmDriverModule for its view through the static getView, which rejects a null result.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.feature.confirm_driver.ConfirmDriverView;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides ConfirmDriverView via ConfirmDriverModule.getView.
 */
public final class ConfirmDriverViewModule implements Provider<ConfirmDriverView> {
    private final ConfirmDriverModule module;

    public ConfirmDriverViewModule(ConfirmDriverModule module) {
        this.module = module;
    }

    public static ConfirmDriverViewModule create(ConfirmDriverModule module) {
        return new ConfirmDriverViewModule(module);
    }

    public static ConfirmDriverView getView(ConfirmDriverModule instance) {
        // A null view from the module raises NullPointerException here instead of being injected.
        return Preconditions.checkNotNullFromProvides(instance.getView());
    }

    @Override
    public ConfirmDriverView get() {
        return getView(module);
    }
}
