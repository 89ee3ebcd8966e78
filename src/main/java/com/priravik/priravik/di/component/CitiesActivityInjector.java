/*
 * Declares a single inject method that takes a CitiesActivity.
 */
package com.priravik.priravik.di.component;

import com.priravik.priravik.feature.cities.CitiesActivity;

public interface CitiesActivityInjector {
    void inject(CitiesActivity citiesActivity);
}
