/*
 * Declares a single inject method that takes an AdditionalOptionsActivity instance.
 */
package com.priravik.priravik.di.component;

import com.priravik.priravik.feature.options.additional.AdditionalOptionsActivity;

public interface OptionsSubcomponent {
    void inject(AdditionalOptionsActivity additionalOptionsActivity);
}
