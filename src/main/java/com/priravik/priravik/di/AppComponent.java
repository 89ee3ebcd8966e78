/*
 * Declares what a component at this level hands out: member injection into BaseActivity and
 * PreferencesActivity, and factory methods that each take one module or listener and return a
 * further component, injector or subscription. Eleven of these share the name plus and differ only
 * in parameter type, so the static type of the argument alone selects which one runs.
 */
package com.priravik.priravik.di;

import com.priravik.priravik.base.BaseActivity;
import com.priravik.priravik.di.component.ConfirmDriverComponent;
import com.priravik.priravik.di.component.AddressEditActivityInjector;
import com.priravik.priravik.di.component.CitiesActivityInjector;
import com.priravik.priravik.di.component.SplashComponent;
import com.priravik.priravik.di.components.AddressSearchComponent;
import com.priravik.priravik.di.factory.AddressEditModule;
import com.priravik.priravik.di.factory.AddressSearchModule;
import com.priravik.priravik.di.module.ActivityInjectorFactory;
import com.priravik.priravik.di.components.ReviewTripComponent;
import com.priravik.priravik.di.factory.ChatEventListener;
import com.priravik.priravik.di.factory.ConfirmDriverModule;
import com.priravik.priravik.di.factory.ReviewTripModule;
import com.priravik.priravik.di.component.NotificationManager2;
import com.priravik.priravik.di.factory.LoginModule;
import com.priravik.priravik.di.factory.NotificationsModule;
import com.priravik.priravik.di.factory.SplashModule;
import com.priravik.priravik.di.factory.TemplateModule;
import com.priravik.priravik.di.component.OptionsSubcomponent;
import com.priravik.priravik.di.components.TariffDescriptionSubcomponent;
import com.priravik.priravik.di.factory.OptionsModule;
import com.priravik.priravik.di.factory.TariffDescriptionModule;
import com.priravik.priravik.di.factory.TariffsModule;
import com.priravik.priravik.di.module.MainActivityModule;
import com.priravik.priravik.di.factory.TripModule2;
import com.priravik.priravik.di.component.EditTripComponent;
import com.priravik.priravik.di.factory.EditTripModule;
import com.priravik.priravik.di.component.FeedBackComponent;
import com.priravik.priravik.di.factory.AboutModule;
import com.priravik.priravik.di.factory.FeedBackModule;
import com.priravik.priravik.di.factory.PaymentAccountModule;
import com.priravik.priravik.di.factory.ProfileModule;
import com.priravik.priravik.di.module.TicketModule;
import com.priravik.priravik.feature.preferences.PreferencesActivity;

/**
 * The activity subcomponent: injects the base activity and creates the screen subcomponents.
 */
public interface AppComponent {
    /**
     * Fills the injected fields of an already constructed activity in place; nothing new is
     * created.
     */
    void inject(BaseActivity activity);

    SplashComponent createSplashComponent(SplashModule module);

    /**
     * A bare null argument to plus matches several overloads and does not compile; a cast to the
     * module type chooses one.
     */
    AddressSearchComponent plus(AddressSearchModule module);

    AddressEditActivityInjector addressEditInjector(AddressEditModule module);

    CitiesActivityInjector plus(ActivityInjectorFactory module);

    MainActivityInjector mainActivityComponent(MainActivityModule module);

    TariffDescriptionSubcomponent createTariffDescriptionComponent(TariffDescriptionModule module);

    OptionsSubcomponent plus(OptionsModule module);

    TariffsSubcomponent createTariffsComponent(TariffsModule module);

    TripComponent plus(TripModule2 module);

    EditTripComponent plus(EditTripModule module);

    ReviewTripComponent reviewTripComponent(ReviewTripModule module);

    ConfirmDriverComponent plus(ConfirmDriverModule module);

    /**
     * The only entry point that takes a listener instead of a module; it returns a
     * ChatSubscription.
     */
    ChatSubscription subscribeChat(ChatEventListener listener);
    /**
     * Builds a NotificationManager2 from the given LoginModule; go by these declared types when
     * calling it.
     */
    NotificationManager2 createLoginComponent(LoginModule module);

    /**
     * A reference whose static type is PreferencesActivity always resolves to this overload as the
     * exact match, not to inject(BaseActivity).
     */
    void inject(PreferencesActivity activity);

    ProfileSubcomponent plus(ProfileModule module);

    PaymentAccountComponent plus(PaymentAccountModule module);

    FeedBackComponent createFeedBackComponent(FeedBackModule module);

    TicketSubscription plus(TicketModule module);

    AboutActivityInjector plus(AboutModule module);

    Subscription plus(NotificationsModule module);

    TemplateSubcomponent createTemplateSubcomponent(TemplateModule module);
}
