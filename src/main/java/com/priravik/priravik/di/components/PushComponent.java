package com.priravik.priravik.di.components;

import com.priravik.priravik.base.BaseViewFragment;
import com.priravik.priravik.di.modules.OrderModule;
import com.priravik.priravik.di.component.FavoritesAdapter;
import com.priravik.priravik.di.component.MenuInteractor;
import com.priravik.priravik.di.factory.LoginCodeModule;
import com.priravik.priravik.di.factory.LoginPhoneModule;
import com.priravik.priravik.di.factory.RequiredProfileModule;

/**
 * The fragment subcomponent.
 */
public interface PushComponent {
    void inject(BaseViewFragment fragment);

    OrderComponent plus(OrderModule module);

    FavoritesAdapter createComponent(LoginPhoneModule module);

    RequiredProfileComponent plus(RequiredProfileModule module);

    MenuInteractor createMenuInteractor(LoginCodeModule module);
}
