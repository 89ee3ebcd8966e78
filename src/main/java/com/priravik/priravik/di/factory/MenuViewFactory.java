/*
 * Hands out the MenuView held by a MenuModule. Each get() asks the module again through the static
 * getView, and a null view throws NullPointerException.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.di.module.MenuModule;
import com.priravik.priravik.feature.main.menu.MenuView;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides MenuView via MenuModule.getView.
 */
public final class MenuViewFactory implements Provider<MenuView> {
    private final MenuModule module;

    public MenuViewFactory(MenuModule module) {
        this.module = module;
    }

    public static MenuViewFactory create(MenuModule module) {
        return new MenuViewFactory(module);
    }

    public static MenuView getView(MenuModule instance) {
        // MenuModule is also the module type that MenuPresenterFactory builds its presenter from.
        return Preconditions.checkNotNullFromProvides(instance.getView());
    }

    @Override
    public MenuView get() {
        return getView(module);
    }
}
