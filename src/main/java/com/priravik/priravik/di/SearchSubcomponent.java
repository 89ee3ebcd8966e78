/*
 * Injects an EmergencyPhonesFragment;
 * PushComponent.createSubscription(EmergencyPhonesPresenterFactory) returns this type.
 */
package com.priravik.priravik.di;

import com.priravik.priravik.emergency.EmergencyPhonesFragment;

public interface SearchSubcomponent {
    void inject(EmergencyPhonesFragment emergencyPhonesFragment);
}
