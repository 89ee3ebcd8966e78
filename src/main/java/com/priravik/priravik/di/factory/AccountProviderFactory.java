package com.priravik.priravik.di.factory;

import com.priravik.priravik.feature.payments.account.replenish.ReplenishAccountView;
import d.a.b_2;

/**
 * Supplies ReplenishAccountView from PaymentAccountModule with no other inputs. Its type matches
 * the view supplier PaymentAccountFactory takes.
 */
public final class AccountProviderFactory implements e.a.a {
    private final PaymentAccountModule moduleProvider;

    public AccountProviderFactory(PaymentAccountModule paymentAccountModule) {
        this.moduleProvider = paymentAccountModule;
    }

    public static AccountProviderFactory create(PaymentAccountModule paymentAccountModule) {
        return new AccountProviderFactory(paymentAccountModule);
    }

    public static ReplenishAccountView provideInstance(PaymentAccountModule paymentAccountModule) {
        return b_2.c(paymentAccountModule.provideReplenishAccountView());
    }

    @Override // e.a.a
    public ReplenishAccountView get() {
        return provideInstance(this.moduleProvider);
    }
}
