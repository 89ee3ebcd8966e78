/*
 * Supplies the SmartLockView presenter for phone login. Ten fields hold the LoginPhoneModule and
 * nine providers. get() asks each provider once, left to right from the application to the
 * DebugManagerWrapper, and passes the results to the static provide. provide calls
 * createLoginPhonePresenter with the same order of arguments and lets checkNotNullFromProvides
 * throw NullPointerException if the module returns null. No instance is kept, so each get() yields
 * whatever the module builds on that call.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.PriravikApplication;
import com.priravik.priravik.debugstorage.TagStorage;
import com.priravik.priravik.interactor.AuthInteractor;
import com.priravik.priravik.interactor.GeoInteractor;
import com.priravik.priravik.interactor.SettingsInteractor;
import com.priravik.priravik.feature.debug.DebugManagerWrapper;
import com.priravik.priravik.feature.login.PhoneLoginView;
import com.priravik.priravik.feature.login.SmartLockView;
import com.priravik.priravik.feature.receivers.NetworkManager;
import com.priravik.priravik.analytics.PhoneLoginEvents;

/**
 * Builds SmartLockView through LoginPhoneModule.createLoginPhonePresenter from nine inputs. These
 * include the PriravikApplication, the NetworkManager, the DebugManagerWrapper and the
 * PhoneLoginView.
 */
public final class LoginScreenFactory implements javax.inject.Provider<SmartLockView> {
    private final LoginPhoneModule module;
    private final javax.inject.Provider<PriravikApplication> applicationProvider;
    /**
     * analyticsProvider yields TagStorage, receiverProvider NetworkManager, stateProvider
     * AuthInteractor, serviceProvider GeoInteractor, storageProvider SettingsInteractor,
     * prefsProvider PhoneLoginEvents and loginProvider the PhoneLoginView.
     */
    private final javax.inject.Provider<TagStorage> analyticsProvider;
    private final javax.inject.Provider<NetworkManager> receiverProvider;
    private final javax.inject.Provider<AuthInteractor> stateProvider;
    private final javax.inject.Provider<GeoInteractor> serviceProvider;
    private final javax.inject.Provider<SettingsInteractor> storageProvider;
    private final javax.inject.Provider<PhoneLoginEvents> prefsProvider;
    private final javax.inject.Provider<PhoneLoginView> loginProvider;
    /**
     * Declared and resolved last, because createLoginPhonePresenter takes the DebugManagerWrapper
     * as its final parameter.
     */
    private final javax.inject.Provider<DebugManagerWrapper> debugProvider;

    public LoginScreenFactory(LoginPhoneModule loginPhoneModule, javax.inject.Provider<PriravikApplication> priravikApplicationProvider, javax.inject.Provider<TagStorage> tagStorageProvider, javax.inject.Provider<NetworkManager> networkManagerProvider, javax.inject.Provider<AuthInteractor> authInteractorProvider, javax.inject.Provider<GeoInteractor> geoInteractorProvider, javax.inject.Provider<SettingsInteractor> settingsInteractorProvider, javax.inject.Provider<PhoneLoginEvents> phoneLoginEventsProvider, javax.inject.Provider<PhoneLoginView> phoneLoginViewProvider, javax.inject.Provider<DebugManagerWrapper> debugManagerWrapperProvider) {
        this.module = loginPhoneModule;
        this.applicationProvider = priravikApplicationProvider;
        this.analyticsProvider = tagStorageProvider;
        this.receiverProvider = networkManagerProvider;
        this.stateProvider = authInteractorProvider;
        this.serviceProvider = geoInteractorProvider;
        this.storageProvider = settingsInteractorProvider;
        this.prefsProvider = phoneLoginEventsProvider;
        this.loginProvider = phoneLoginViewProvider;
        this.debugProvider = debugManagerWrapperProvider;
    }

    /**
     * Forwards to the constructor without checks, so a null provider fails only when get() reaches
     * it.
     */
    public static LoginScreenFactory create(LoginPhoneModule loginPhoneModule, javax.inject.Provider<PriravikApplication> priravikApplicationProvider, javax.inject.Provider<TagStorage> tagStorageProvider, javax.inject.Provider<NetworkManager> networkManagerProvider, javax.inject.Provider<AuthInteractor> authInteractorProvider, javax.inject.Provider<GeoInteractor> geoInteractorProvider, javax.inject.Provider<SettingsInteractor> settingsInteractorProvider, javax.inject.Provider<PhoneLoginEvents> phoneLoginEventsProvider, javax.inject.Provider<PhoneLoginView> phoneLoginViewProvider, javax.inject.Provider<DebugManagerWrapper> debugManagerWrapperProvider) {
        return new LoginScreenFactory(loginPhoneModule, priravikApplicationProvider, tagStorageProvider, networkManagerProvider, authInteractorProvider, geoInteractorProvider, settingsInteractorProvider, phoneLoginEventsProvider, phoneLoginViewProvider, debugManagerWrapperProvider);
    }

    /**
     * Callers that already hold the nine values can build the presenter here without a factory
     * instance. Parameters are positional and mirror createLoginPhonePresenter, so changing their
     * order means changing get() and any direct caller too.
     */
    public static SmartLockView provide(LoginPhoneModule loginPhoneModule, PriravikApplication priravikApplication, TagStorage tagStorage, NetworkManager networkManager, AuthInteractor authInteractor, GeoInteractor geoInteractor, SettingsInteractor settingsInteractor, PhoneLoginEvents phoneLoginEvents, PhoneLoginView phoneLoginView, DebugManagerWrapper debugManagerWrapper) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(loginPhoneModule.createLoginPhonePresenter(priravikApplication, tagStorage, networkManager, authInteractor, geoInteractor, settingsInteractor, phoneLoginEvents, phoneLoginView, debugManagerWrapper));
    }

    @Override // javax.inject.Provider
    public SmartLockView get() {
        // If one provider throws, the later ones are not called and the module is not reached. For
        // example, a failing GeoInteractor provider means the SettingsInteractor,
        // PhoneLoginEvents, PhoneLoginView and DebugManagerWrapper providers are never asked.
        return provide(this.module, this.applicationProvider.get(), this.analyticsProvider.get(), this.receiverProvider.get(), this.stateProvider.get(), this.serviceProvider.get(), this.storageProvider.get(), this.prefsProvider.get(), this.loginProvider.get(), this.debugProvider.get());
    }
}
