/*
 * Exposes the LoginNavigator returned by LoginModule.getView as an injectable value; nothing is
 * constructed here, and a null view is rejected with a NullPointerException.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.feature.login.LoginNavigator;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LoginFactory implements Provider {
    private final LoginModule module;

    public LoginFactory(LoginModule module) {
        this.module = module;
    }
    public static LoginFactory create(LoginModule module) {
        return new LoginFactory(module) ;
    }

    public static LoginNavigator provideLogin(LoginModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.getView());
    }

  @Override public LoginNavigator get() {
    return provideLogin(module);
  }
}
