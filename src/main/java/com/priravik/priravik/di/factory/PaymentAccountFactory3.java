/*
 * Creates a PaymentHistoryPresenter through PaymentHistoryModule.createPaymentHistoryPresenter,
 * given a PaymentInteractor and a PaymentHistoryView. Each get() resolves both providers, the
 * interactor first, and hands them to the static provideAccountPresenter. provideAccountPresenter
 * throws a NullPointerException if the module returns null. Nothing is cached here, so each get()
 * invokes the module again.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.interactor.PaymentInteractor;
import com.priravik.priravik.feature.payments.account.history.PaymentHistoryPresenter;
import com.priravik.priravik.feature.payments.account.history.PaymentHistoryView;
import dagger.internal.Preconditions;

public final class PaymentAccountFactory3 implements javax.inject.Provider<PaymentHistoryPresenter> {
  private final PaymentHistoryModule module;

  private final javax.inject.Provider<PaymentInteractor> gProvider;

  /**
   * Supplies the PaymentHistoryView, which becomes the module's second argument after the
   * PaymentInteractor.
   */
  private final javax.inject.Provider<PaymentHistoryView> accountProvider;

  public PaymentAccountFactory3(
      PaymentHistoryModule module,
      javax.inject.Provider<PaymentInteractor> gProvider,
      javax.inject.Provider<PaymentHistoryView> accountProvider) {
    this.module = module;
    this.gProvider = gProvider;
    this.accountProvider = accountProvider;
  }

  public static PaymentAccountFactory3 create(
      PaymentHistoryModule module,
      javax.inject.Provider<PaymentInteractor> gProvider,
      javax.inject.Provider<PaymentHistoryView> accountProvider) {
    return new PaymentAccountFactory3(module, gProvider, accountProvider);
  }

  public static PaymentHistoryPresenter provideAccountPresenter(
      PaymentHistoryModule instance,
      PaymentInteractor g,
      PaymentHistoryView account) {
    // Forwards both arguments to the module unchanged, so this static form gives the same result
    // as get() when given the same objects.
    return Preconditions.checkNotNullFromProvides(instance.createPaymentHistoryPresenter(g, account));
  }

  @Override
  public PaymentHistoryPresenter get() {
    return provideAccountPresenter(module, gProvider.get(), accountProvider.get());
  }
}
