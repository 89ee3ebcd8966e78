/*
 * Adapts OptionsModule to a javax.inject Provider so the additional-options view can be injected;
 * get() and the static getView both read the module's view property.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.feature.options.additional.AdditionalOptionsView;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides AdditionalOptionsView via OptionsModule.getView.
 */
public final class OptionsViewModule implements Provider<AdditionalOptionsView> {
    private final OptionsModule module;

    public OptionsViewModule(OptionsModule module) {
        this.module = module;
    }

    public static OptionsViewModule create(OptionsModule module) {
        return new OptionsViewModule(module);
    }

    public static AdditionalOptionsView getView(OptionsModule instance) {
        // Dagger's Preconditions throws a NullPointerException here if the module yields a null
        // view.
        return Preconditions.checkNotNullFromProvides(instance.getView());
    }

    @Override
    public AdditionalOptionsView get() {
        return getView(module);
    }
}
