/*
 * Creates a LoginPresenter through LoginModule.createLoginPresenter from a BundleStorage, an
 * AuthInteractor and a LoginNavigator. The three providers are stored at construction and read
 * only inside get. get passes their values to the static provideLoginPresenter, which makes the
 * module call and the null check.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.interactor.AuthInteractor;
import com.priravik.priravik.interactor.BundleStorage;
import com.priravik.priravik.feature.login.LoginNavigator;
import com.priravik.priravik.feature.login.LoginPresenter;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LoginPresenterFactory implements Provider {
    private final LoginModule module;
    private final Provider<BundleStorage> loginStateProvider;
    private final Provider<AuthInteractor> loginRepositoryProvider;
    private final Provider<LoginNavigator> loginViewProvider;

    public LoginPresenterFactory(LoginModule module, Provider<BundleStorage> loginStateProvider, Provider<AuthInteractor> loginRepositoryProvider, Provider<LoginNavigator> loginViewProvider) {
        this.module = module;
        this.loginStateProvider = loginStateProvider;
        this.loginRepositoryProvider = loginRepositoryProvider;
        this.loginViewProvider = loginViewProvider;
    }
    public static LoginPresenterFactory create(LoginModule module, Provider<BundleStorage> loginStateProvider, Provider<AuthInteractor> loginRepositoryProvider, Provider<LoginNavigator> loginViewProvider) {
        return new LoginPresenterFactory(module, loginStateProvider, loginRepositoryProvider, loginViewProvider ) ;
    }

    /**
     * Arguments go to createLoginPresenter in the order BundleStorage, AuthInteractor,
     * LoginNavigator; a null presenter from the module throws NullPointerException.
     */
    public static LoginPresenter provideLoginPresenter(LoginModule instance, BundleStorage loginState, AuthInteractor loginRepository, LoginNavigator loginView) {
        return Preconditions.checkNotNullFromProvides(instance.createLoginPresenter(loginState, loginRepository, loginView));
    }

  /**
   * This class keeps no presenter, so each call resolves all three providers and asks the module
   * again.
   */
  @Override public LoginPresenter get() {
    return provideLoginPresenter(module, loginStateProvider.get(), loginRepositoryProvider.get(), loginViewProvider.get());
  }
}
