/*
 * Builds a RequiredProfilePresenter from an AuthInteractor, an AccountInteractor and a
 * RequiredProfileView through RequiredProfileModule.provideRequiredProfilePresenter. The
 * constructor and create only store the providers. get resolves them in that order and delegates
 * to the static provideRequiredProfile, which can also be called with instances already in hand.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.interactor.AccountInteractor;
import com.priravik.priravik.interactor.AuthInteractor;
import com.priravik.priravik.feature.required_profile.RequiredProfilePresenter;
import com.priravik.priravik.feature.required_profile.RequiredProfileView;

public final class RequiredProfileFactory implements javax.inject.Provider<RequiredProfilePresenter> {

  private final RequiredProfileModule module;

  private final javax.inject.Provider<AuthInteractor> authProvider;

  private final javax.inject.Provider<AccountInteractor> accountProvider;

  private final javax.inject.Provider<RequiredProfileView> viewProvider;

  public RequiredProfileFactory(RequiredProfileModule module, javax.inject.Provider<AuthInteractor> authProvider,
      javax.inject.Provider<AccountInteractor> accountProvider, javax.inject.Provider<RequiredProfileView> viewProvider) {
    this.module = module;
    this.authProvider = authProvider;
    this.accountProvider = accountProvider;
    this.viewProvider = viewProvider;
  }

  public static RequiredProfileFactory create(RequiredProfileModule module,
      javax.inject.Provider<AuthInteractor> authProvider, javax.inject.Provider<AccountInteractor> accountProvider,
      javax.inject.Provider<RequiredProfileView> viewProvider) {

    return new RequiredProfileFactory(module, authProvider, accountProvider, viewProvider);
  }

  public static RequiredProfilePresenter provideRequiredProfile(RequiredProfileModule instance,
      AuthInteractor auth, AccountInteractor account, RequiredProfileView view) {
    // checkNotNullFromProvides throws a NullPointerException if the module yields null, so get
    // never hands out a missing presenter.
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideRequiredProfilePresenter(auth, account, view));
  }

  @Override
  public RequiredProfilePresenter get() {
    // All three providers are resolved again on each call, so the view passed in is whatever
    // viewProvider returns at that moment.
    return provideRequiredProfile(module, authProvider.get(), accountProvider.get(),
        viewProvider.get());
  }
}
