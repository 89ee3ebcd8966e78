/*
 * Exposes PaymentAccountModule.providePaymentAccountView as a Provider of PaymentAccountView, the
 * same type that PaymentAccountFactory2 in this package takes through a provider. Each get calls
 * the module again, and a null view causes a NullPointerException.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.feature.payments.account.PaymentAccountView;

public final class PaymentAccountDepsFactory implements javax.inject.Provider<PaymentAccountView> {

  private final PaymentAccountModule module;

  public PaymentAccountDepsFactory(PaymentAccountModule module) {
    this.module = module;
  }

  public static PaymentAccountDepsFactory create(PaymentAccountModule module) {
    return new PaymentAccountDepsFactory(module);
  }

  public static PaymentAccountView providePaymentAccountDeps(PaymentAccountModule instance) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.providePaymentAccountView());
  }

  @Override
  public PaymentAccountView get() {
    return providePaymentAccountDeps(module);
  }
}
