/*
 * Injects a BindTripFragment; PushComponent.plus(SubscriptionListener) returns this type.
 */
package com.priravik.priravik.di;

import com.priravik.priravik.feature.feedback.bindtrip.BindTripFragment;

public interface Subscription3 {
    void inject(BindTripFragment bindTripFragment);
}
