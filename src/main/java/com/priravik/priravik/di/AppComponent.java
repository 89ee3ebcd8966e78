package com.priravik.priravik.di;

import com.priravik.priravik.base.BaseActivity;
import com.priravik.priravik.di.component.NotificationManager2;
import com.priravik.priravik.di.component.SplashComponent;
import com.priravik.priravik.di.factory.LoginModule;
import com.priravik.priravik.di.factory.SplashModule;
import com.priravik.priravik.di.component.OptionsSubcomponent;
import com.priravik.priravik.di.components.TariffDescriptionSubcomponent;
import com.priravik.priravik.di.factory.OptionsModule;
import com.priravik.priravik.di.factory.TariffDescriptionModule;
import com.priravik.priravik.di.factory.TariffsModule;
import com.priravik.priravik.di.module.MainActivityModule;

/**
 * The activity subcomponent: injects the base activity and creates the screen subcomponents.
 */
public interface AppComponent {
    void inject(BaseActivity activity);

    SplashComponent createSplashComponent(SplashModule module);

    MainActivityInjector mainActivityComponent(MainActivityModule module);

    TariffDescriptionSubcomponent createTariffDescriptionComponent(TariffDescriptionModule module);

    OptionsSubcomponent plus(OptionsModule module);

    TariffsSubcomponent createTariffsComponent(TariffsModule module);

    NotificationManager2 createLoginComponent(LoginModule module);
}
