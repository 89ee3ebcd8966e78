/*
 * Supplies AboutPresenter instances to Dagger: each get() pulls an AuthInteractor from its
 * provider and hands it, with the stored AboutModule, to the static provideAboutPresenter, which
 * callers already holding both values can also use directly.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.interactor.AuthInteractor;
import com.priravik.priravik.feature.about.AboutPresenter;

public final class AboutProviderFactory implements javax.inject.Provider<AboutPresenter> {
  private final AboutModule module;

  private final javax.inject.Provider<AuthInteractor> authProvider;

  public AboutProviderFactory(AboutModule module,
      javax.inject.Provider<AuthInteractor> authProvider) {
    this.module = module;
    this.authProvider = authProvider;
  }

  public static AboutProviderFactory create(AboutModule module,
      javax.inject.Provider<AuthInteractor> authProvider) {
    return new AboutProviderFactory(module, authProvider);
  }

  public static AboutPresenter provideAboutPresenter(AboutModule module, AuthInteractor auth) {
    // checkNotNullFromProvides throws NullPointerException if createAboutPresenter returns null,
    // so no null presenter reaches an injection site.
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.createAboutPresenter(auth));
  }

  @Override
  public AboutPresenter get() {
    return provideAboutPresenter(module, authProvider.get());
  }
}
