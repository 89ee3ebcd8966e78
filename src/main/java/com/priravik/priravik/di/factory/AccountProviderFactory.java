package com.priravik.priravik.di.factory;

import com.priravik.priravik.feature.payments.account.replenish.ReplenishAccountView;
import dagger.internal.Preconditions;

/**
 * Supplies ReplenishAccountView from PaymentAccountModule with no other inputs. Its type matches
 * the view supplier PaymentAccountFactory takes.
 */
public final class AccountProviderFactory implements javax.inject.Provider {
    private final PaymentAccountModule moduleProvider;

    public AccountProviderFactory(PaymentAccountModule paymentAccountModule) {
        this.moduleProvider = paymentAccountModule;
    }

    public static AccountProviderFactory create(PaymentAccountModule paymentAccountModule) {
        return new AccountProviderFactory(paymentAccountModule);
    }

    public static ReplenishAccountView provideInstance(PaymentAccountModule paymentAccountModule) {
        return Preconditions.checkNotNullFromProvides(paymentAccountModule.provideReplenishAccountView());
    }

    @Override // javax.inject.Provider
    public ReplenishAccountView get() {
        return provideInstance(this.moduleProvider);
    }
}
