/*
 * Two inject overloads, for AddOrEditTemplateActivity and AddAddressActivity; the argument's
 * compile-time type selects which one runs.
 */
package com.priravik.priravik.di;

import com.priravik.priravik.feature.template.AddAddressActivity;
import com.priravik.priravik.feature.template.AddOrEditTemplateActivity;

public interface TemplateSubcomponent {
    void inject(AddOrEditTemplateActivity addOrEditTemplateActivity);
    void inject(AddAddressActivity addAddressActivity);
}
