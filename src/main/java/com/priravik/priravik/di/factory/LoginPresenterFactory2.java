/*
 * Builds the LoginView presenter through LoginCodeModule.createLoginCodePresenter from the
 * PriravikApplication, a NetworkManager, an AuthInteractor, LoginCodeEvents and a LoginView2. Each
 * get() pulls those five values from their providers in that order. It hands them, with the
 * module, to the static provide, which rejects a null presenter with NullPointerException.
 * LoginStateFactory supplies a LoginView2 from a LoginCodeModule's getView().
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.PriravikApplication;
import com.priravik.priravik.interactor.AuthInteractor;
import com.priravik.priravik.feature.login.LoginView;
import com.priravik.priravik.feature.login.LoginView2;
import com.priravik.priravik.feature.receivers.NetworkManager;
import com.priravik.priravik.analytics.LoginCodeEvents;

public final class LoginPresenterFactory2 implements javax.inject.Provider<LoginView> {
    private final LoginCodeModule module;
    private final javax.inject.Provider<PriravikApplication> applicationProvider;
    /**
     * receiverProvider yields the NetworkManager, settingsProvider the AuthInteractor, apiProvider
     * the LoginCodeEvents and loginStateProvider the LoginView2.
     */
    private final javax.inject.Provider<NetworkManager> receiverProvider;
    private final javax.inject.Provider<AuthInteractor> settingsProvider;
    private final javax.inject.Provider<LoginCodeEvents> apiProvider;
    private final javax.inject.Provider<LoginView2> loginStateProvider;

    public LoginPresenterFactory2(LoginCodeModule loginCodeModule, javax.inject.Provider<PriravikApplication> priravikApplicationProvider, javax.inject.Provider<NetworkManager> networkManagerProvider, javax.inject.Provider<AuthInteractor> authInteractorProvider, javax.inject.Provider<LoginCodeEvents> loginCodeEventsProvider, javax.inject.Provider<LoginView2> loginView2Provider) {
        this.module = loginCodeModule;
        this.applicationProvider = priravikApplicationProvider;
        this.receiverProvider = networkManagerProvider;
        this.settingsProvider = authInteractorProvider;
        this.apiProvider = loginCodeEventsProvider;
        this.loginStateProvider = loginView2Provider;
    }

    /**
     * Only calls the constructor. The providers are not checked until get() uses them.
     */
    public static LoginPresenterFactory2 create(LoginCodeModule loginCodeModule, javax.inject.Provider<PriravikApplication> priravikApplicationProvider, javax.inject.Provider<NetworkManager> networkManagerProvider, javax.inject.Provider<AuthInteractor> authInteractorProvider, javax.inject.Provider<LoginCodeEvents> loginCodeEventsProvider, javax.inject.Provider<LoginView2> loginView2Provider) {
        return new LoginPresenterFactory2(loginCodeModule, priravikApplicationProvider, networkManagerProvider, authInteractorProvider, loginCodeEventsProvider, loginView2Provider);
    }

    /**
     * Arguments are positional and mirror the parameters of createLoginCodePresenter.
     * checkNotNullFromProvides passes the result through unchanged unless it is null.
     */
    public static LoginView provide(LoginCodeModule loginCodeModule, PriravikApplication priravikApplication, NetworkManager networkManager, AuthInteractor authInteractor, LoginCodeEvents loginCodeEvents, LoginView2 loginView2) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(loginCodeModule.createLoginCodePresenter(priravikApplication, networkManager, authInteractor, loginCodeEvents, loginView2));
    }

    @Override // javax.inject.Provider
    public LoginView get() {
        // No caching: every call resolves all five providers and runs createLoginCodePresenter
        // again.
        return provide(this.module, this.applicationProvider.get(), this.receiverProvider.get(), this.settingsProvider.get(), this.apiProvider.get(), this.loginStateProvider.get());
    }
}
