package com.priravik.priravik.di.components;

import com.priravik.priravik.base.BaseViewFragment;
import com.priravik.priravik.di.TripsComponent;
import com.priravik.priravik.di.modules.OrderModule;
import com.priravik.priravik.di.component.FavoritesAdapter;
import com.priravik.priravik.di.component.MenuComponent;
import com.priravik.priravik.di.component.MenuInteractor;
import com.priravik.priravik.di.factory.FavoritesModule;
import com.priravik.priravik.di.factory.LoginCodeModule;
import com.priravik.priravik.di.factory.LoginPhoneModule;
import com.priravik.priravik.di.factory.RequiredProfileModule;
import com.priravik.priravik.di.factory.TripsModule;
import com.priravik.priravik.di.module.MenuModule;

/**
 * The fragment subcomponent.
 */
public interface PushComponent {
    void inject(BaseViewFragment fragment);

    OrderComponent plus(OrderModule module);

    FavoritesAdapter createComponent(LoginPhoneModule module);

    RequiredProfileComponent plus(RequiredProfileModule module);

    MenuInteractor createMenuInteractor(LoginCodeModule module);

    com.priravik.priravik.di.component.Subscription createSubscription(FavoritesModule module);

    TripsComponent plusTripsComponent(TripsModule module);

    MenuComponent plus(MenuModule module);
}
