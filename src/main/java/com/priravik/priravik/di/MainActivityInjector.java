/*
 * Declares a single inject method that takes a MainActivityV2.
 */
package com.priravik.priravik.di;

import com.priravik.priravik.feature.main.MainActivityV2;

public interface MainActivityInjector {
    void inject(MainActivityV2 mainActivityV2);
}
