/*
 * Turns the LoginView2 stored in LoginCodeModule into a provider by calling getView() on each
 * get(). LoginPresenterFactory2 takes a LoginView2 provider as its last input for the login-code
 * presenter. A null view makes provide throw NullPointerException.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.feature.login.LoginView2;

public final class LoginStateFactory implements javax.inject.Provider<LoginView2> {
    private final LoginCodeModule module;

    public LoginStateFactory(LoginCodeModule loginCodeModule) {
        this.module = loginCodeModule;
    }

    public static LoginStateFactory create(LoginCodeModule loginCodeModule) {
        return new LoginStateFactory(loginCodeModule);
    }

    public static LoginView2 provide(LoginCodeModule loginCodeModule) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(loginCodeModule.getView());
    }

    @Override // javax.inject.Provider
    public LoginView2 get() {
        return provide(this.module);
    }
}
