/*
 * Injects a ReplenishAccountFragment; PushComponent.subscribe(ReplenishObserver) returns this
 * type.
 */
package com.priravik.priravik.di;

import com.priravik.priravik.feature.payments.account.replenish.ReplenishAccountFragment;

public interface Subscription4 {
    void inject(ReplenishAccountFragment replenishAccountFragment);
}
