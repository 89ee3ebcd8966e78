/*
 * Declares a single inject method that takes a TariffDescriptionActivity instance.
 */
package com.priravik.priravik.di.components;

import com.priravik.priravik.feature.tariffs.TariffDescriptionActivity;

public interface TariffDescriptionSubcomponent {
    void inject(TariffDescriptionActivity tariffDescriptionActivity);
}
