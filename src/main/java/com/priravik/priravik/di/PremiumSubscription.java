/*
 * Injects a PremiumProgramFragment; PushComponent.plus(PremiumModule) returns this type.
 */
package com.priravik.priravik.di;

import com.priravik.priravik.feature.premium.PremiumProgramFragment;

public interface PremiumSubscription {
    void inject(PremiumProgramFragment premiumProgramFragment);
}
