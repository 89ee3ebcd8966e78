package com.priravik.priravik.di.factory;

import com.priravik.priravik.interactor.AccountInteractor;
import com.priravik.priravik.interactor.AuthInteractor;
import com.priravik.priravik.feature.required_profile.RequiredProfilePresenter;
import com.priravik.priravik.feature.required_profile.RequiredProfileView;

/**
 * Supplies RequiredProfilePresenter from RequiredProfileModule, using the auth and account
 * interactors plus a RequiredProfileView.
 */
public final class RequiredProfileFactory implements e.a.a<RequiredProfilePresenter> {

  private final RequiredProfileModule module;

  private final e.a.a<AuthInteractor> authProvider;

  private final e.a.a<AccountInteractor> accountProvider;

  private final e.a.a<RequiredProfileView> viewProvider;

  /**
   * Keeps the three providers uncalled until get().
   */
  public RequiredProfileFactory(RequiredProfileModule module, e.a.a<AuthInteractor> authProvider,
      e.a.a<AccountInteractor> accountProvider, e.a.a<RequiredProfileView> viewProvider) {
    this.module = module;
    this.authProvider = authProvider;
    this.accountProvider = accountProvider;
    this.viewProvider = viewProvider;
  }

  public static RequiredProfileFactory create(RequiredProfileModule module,
      e.a.a<AuthInteractor> authProvider, e.a.a<AccountInteractor> accountProvider,
      e.a.a<RequiredProfileView> viewProvider) {

    return new RequiredProfileFactory(module, authProvider, accountProvider, viewProvider);
  }

  /**
   * Static form for callers that already hold the dependencies; argument order follows
   * provideRequiredProfilePresenter.
   */
  public static RequiredProfilePresenter provideRequiredProfile(RequiredProfileModule instance,
      AuthInteractor auth, AccountInteractor account, RequiredProfileView view) {
    return d.a.b_2.c(instance.provideRequiredProfilePresenter(auth, account, view));
  }

  @Override
  public RequiredProfilePresenter get() {
    // On every call, dependencies are fetched in the order auth, account, view.
    return provideRequiredProfile(module, authProvider.get(), accountProvider.get(),
        viewProvider.get());
  }
}
