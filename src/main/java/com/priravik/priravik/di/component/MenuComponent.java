/*
 * Injects a MenuFragment; PushComponent.plus(MenuModule) returns this component.
 */
package com.priravik.priravik.di.component;

import com.priravik.priravik.feature.main.menu.MenuFragment;

public interface MenuComponent {
    void inject(MenuFragment menuFragment);
}
