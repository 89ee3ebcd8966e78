/*
 * Declares a single inject method that takes a SplashScreen.
 */
package com.priravik.priravik.di.component;

import com.priravik.priravik.feature.splash.SplashScreen;

public interface SplashComponent {
    void inject(SplashScreen splashScreen);
}
