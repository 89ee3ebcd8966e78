/*
 * Creates a PaymentAccountPresenter by resolving a PaymentInteractor and a PaymentAccountView from
 * their providers and handing both to PaymentAccountModule.providePaymentAccountPresenter. The
 * view type matches what PaymentAccountDepsFactory provides and the interactor type matches what
 * ApiClientFactory provides, so factories of this package can supply both inputs. Nothing is
 * resolved until get runs.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.interactor.PaymentInteractor;
import com.priravik.priravik.feature.payments.account.PaymentAccountPresenter;
import com.priravik.priravik.feature.payments.account.PaymentAccountView;

public final class PaymentAccountFactory2 implements javax.inject.Provider<PaymentAccountPresenter> {

  private final PaymentAccountModule module;

  private final javax.inject.Provider<PaymentInteractor> gatewayProvider;

  private final javax.inject.Provider<PaymentAccountView> accountProvider;

  public PaymentAccountFactory2(PaymentAccountModule module,
      javax.inject.Provider<PaymentInteractor> gatewayProvider, javax.inject.Provider<PaymentAccountView> accountProvider) {
    this.module = module;
    this.gatewayProvider = gatewayProvider;
    this.accountProvider = accountProvider;
  }

  public static PaymentAccountFactory2 create(PaymentAccountModule module,
      javax.inject.Provider<PaymentInteractor> gatewayProvider, javax.inject.Provider<PaymentAccountView> accountProvider) {

    return new PaymentAccountFactory2(module, gatewayProvider, accountProvider);
  }

  public static PaymentAccountPresenter providePaymentAccount(PaymentAccountModule instance,
      PaymentInteractor gateway, PaymentAccountView account) {
    // The gateway argument is the PaymentInteractor. A null presenter from the module throws a
    // NullPointerException here.
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.providePaymentAccountPresenter(gateway, account));
  }

  @Override
  public PaymentAccountPresenter get() {
    return providePaymentAccount(module, gatewayProvider.get(), accountProvider.get());
  }
}
