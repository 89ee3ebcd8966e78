/*
 * Two inject overloads, one for each tariffs activity; Java picks the overload by the argument's
 * compile-time type.
 */
package com.priravik.priravik.di;

import com.priravik.priravik.feature.tariffs.BaseTariffsActivity;
import com.priravik.priravik.feature.tariffs.priravik.PriravikTariffsActivity;

public interface TariffsSubcomponent {
    void inject(BaseTariffsActivity baseTariffsActivity);
    void inject(PriravikTariffsActivity priravikTariffsActivity);
}
