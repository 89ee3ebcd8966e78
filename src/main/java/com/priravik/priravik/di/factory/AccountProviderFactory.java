/*
 * Makes the replenish view reachable through the javax.inject.Provider interface. get() passes the
 * stored module to the static provideInstance, which calls provideReplenishAccountView and refuses
 * a null result.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.feature.payments.account.replenish.ReplenishAccountView;
import dagger.internal.Preconditions;

/**
 * Supplies ReplenishAccountView from ReplenishObserver with no other inputs. Its type matches
 * the view supplier PaymentAccountFactory takes.
 */
public final class AccountProviderFactory implements javax.inject.Provider {
    /**
     * Stored as given, with no null check, so a null module only fails when get() dereferences it.
     */
    private final ReplenishObserver moduleProvider;

    public AccountProviderFactory(ReplenishObserver paymentAccountModule) {
        this.moduleProvider = paymentAccountModule;
    }

    public static AccountProviderFactory create(ReplenishObserver paymentAccountModule) {
        return new AccountProviderFactory(paymentAccountModule);
    }

    public static ReplenishAccountView provideInstance(ReplenishObserver paymentAccountModule) {
        // checkNotNullFromProvides throws NullPointerException if the module returns null, so
        // callers never receive null.
        return Preconditions.checkNotNullFromProvides(paymentAccountModule.provideReplenishAccountView());
    }

    @Override // javax.inject.Provider
    public ReplenishAccountView get() {
        return provideInstance(this.moduleProvider);
    }
}
