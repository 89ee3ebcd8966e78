package com.priravik.priravik.di;

import com.priravik.priravik.base.BaseActivity;
import com.priravik.priravik.di.component.NotificationManager2;
import com.priravik.priravik.di.component.SplashComponent;
import com.priravik.priravik.di.factory.LoginModule;
import com.priravik.priravik.di.factory.SplashModule;

/**
 * The activity subcomponent: injects the base activity and creates the screen subcomponents.
 */
public interface AppComponent {
    void inject(BaseActivity activity);

    SplashComponent createSplashComponent(SplashModule module);

    NotificationManager2 createLoginComponent(LoginModule module);
}
