/*
 * Declares an inject method for BaseViewFragment, plus factory methods. Each factory takes one
 * module and returns a component whose single inject method takes one fragment type. The names
 * plus, createComponent and createSubscription are overloaded, so only the module's compile-time
 * type picks which component comes back. A new method that repeats an existing name and module
 * type would not compile.
 */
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
import com.priravik.priravik.di.PremiumSubscription;
import com.priravik.priravik.di.SearchSubcomponent;
import com.priravik.priravik.di.Subscription2;
import com.priravik.priravik.di.Subscription3;
import com.priravik.priravik.di.Subscription4;
import com.priravik.priravik.di.factory.EmergencyPhonesPresenterFactory;
import com.priravik.priravik.di.factory.PaymentDetailsModule;
import com.priravik.priravik.di.factory.PaymentHistoryModule;
import com.priravik.priravik.di.factory.PremiumModule;
import com.priravik.priravik.di.factory.ProfileFragmentModule;
import com.priravik.priravik.di.factory.ReplenishObserver;
import com.priravik.priravik.di.factory.SubscriptionListener;
import com.priravik.priravik.di.factory.WebViewModule;
import com.priravik.priravik.di.factory.TripsModule;
import com.priravik.priravik.di.module.MenuModule;

/**
 * The fragment subcomponent.
 */
public interface PushComponent {
    void inject(BaseViewFragment fragment);

    OrderComponent plus(OrderModule module);

    /**
     * This shares its name with the ProfileFragmentModule overload below; passing a
     * LoginPhoneModule yields the component that injects LoginPhoneFragment.
     */
    FavoritesAdapter createComponent(LoginPhoneModule module);

    RequiredProfileComponent plus(RequiredProfileModule module);

    MenuInteractor createMenuInteractor(LoginCodeModule module);

    ProfileComponent createComponent(ProfileFragmentModule module);

    SearchSubcomponent createSubscription(EmergencyPhonesPresenterFactory module);

    PaymentDetailsComponent plus(PaymentDetailsModule module);

    /**
     * Although it is named inject, this method takes a module and returns the component for
     * PaymentHistoryFragment, so it creates a component rather than injecting anything.
     */
    Subscription2 inject(PaymentHistoryModule module);

    Subscription4 subscribe(ReplenishObserver module);

    PremiumSubscription plus(PremiumModule module);

    Subscription3 plus(SubscriptionListener module);

    /**
     * Because this file's package declares its own Subscription, the unqualified name resolves to
     * the type whose inject takes a WebViewFragment. The next line uses the qualified name to
     * reach the di.component type instead.
     */
    Subscription createSubscription(WebViewModule module);
    com.priravik.priravik.di.component.Subscription createSubscription(FavoritesModule module);

    TripsComponent plusTripsComponent(TripsModule module);

    MenuComponent plus(MenuModule module);
}
