package com.priravik.priravik.di.factory;

import com.priravik.priravik.interactor.PaymentInteractor;
import com.priravik.priravik.feature.payments.account.PaymentAccountPresenter;
import com.priravik.priravik.feature.payments.account.PaymentAccountView;

/**
 * Supplies a PaymentAccountPresenter from PaymentAccountModule. It is built from a
 * PaymentInteractor and a PaymentAccountView fetched on each request.
 */
public final class PaymentAccountFactory2 implements e.a.a<PaymentAccountPresenter> {

  private final PaymentAccountModule module;

  private final e.a.a<PaymentInteractor> gatewayProvider;

  private final e.a.a<PaymentAccountView> accountProvider;

  /**
   * Only stores the providers. Nothing is fetched until get() runs.
   */
  public PaymentAccountFactory2(PaymentAccountModule module,
      e.a.a<PaymentInteractor> gatewayProvider, e.a.a<PaymentAccountView> accountProvider) {
    this.module = module;
    this.gatewayProvider = gatewayProvider;
    this.accountProvider = accountProvider;
  }

  public static PaymentAccountFactory2 create(PaymentAccountModule module,
      e.a.a<PaymentInteractor> gatewayProvider, e.a.a<PaymentAccountView> accountProvider) {

    return new PaymentAccountFactory2(module, gatewayProvider, accountProvider);
  }

  /**
   * Static form for a caller that already holds both dependencies, so no providers are needed.
   */
  public static PaymentAccountPresenter providePaymentAccount(PaymentAccountModule instance,
      PaymentInteractor gateway, PaymentAccountView account) {
    return d.a.b_2.c(instance.providePaymentAccountPresenter(gateway, account));
  }

  @Override
  public PaymentAccountPresenter get() {
    // The interactor is fetched before the view, following argument order.
    return providePaymentAccount(module, gatewayProvider.get(), accountProvider.get());
  }
}
