/*
 * Supplies a PhoneLoginView by returning LoginPhoneModule.getView(), with no other dependencies;
 * get() delegates to the static provideLogin, where Dagger's not-null check throws if getView
 * returns null.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.feature.login.PhoneLoginView;

public final class LoginProviderFactory implements javax.inject.Provider<PhoneLoginView> {
  private final LoginPhoneModule module;

  public LoginProviderFactory(LoginPhoneModule module) {
    this.module = module;
  }

  public static LoginProviderFactory create(LoginPhoneModule module) {
    return new LoginProviderFactory(module);
  }

  public static PhoneLoginView provideLogin(LoginPhoneModule module) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.getView());
  }

  @Override
  public PhoneLoginView get() {
    return provideLogin(module);
  }
}
