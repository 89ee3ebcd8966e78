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
public final class LoginScreenFactory implements e.a.a<SmartLockView> {
    private final LoginPhoneModule module;
    private final e.a.a<PriravikApplication> applicationProvider;
    /**
     * analyticsProvider holds TagStorage, receiverProvider NetworkManager, stateProvider
     * AuthInteractor, serviceProvider GeoInteractor, storageProvider SettingsInteractor,
     * prefsProvider PhoneLoginEvents and loginProvider PhoneLoginView. The names do not match the
     * types.
     */
    private final e.a.a<TagStorage> analyticsProvider;
    private final e.a.a<NetworkManager> receiverProvider;
    private final e.a.a<AuthInteractor> stateProvider;
    private final e.a.a<GeoInteractor> serviceProvider;
    private final e.a.a<SettingsInteractor> storageProvider;
    private final e.a.a<PhoneLoginEvents> prefsProvider;
    private final e.a.a<PhoneLoginView> loginProvider;
    private final e.a.a<DebugManagerWrapper> debugProvider;

    public LoginScreenFactory(LoginPhoneModule loginPhoneModule, e.a.a<PriravikApplication> priravikApplicationProvider, e.a.a<TagStorage> tagStorageProvider, e.a.a<NetworkManager> networkManagerProvider, e.a.a<AuthInteractor> authInteractorProvider, e.a.a<GeoInteractor> geoInteractorProvider, e.a.a<SettingsInteractor> settingsInteractorProvider, e.a.a<PhoneLoginEvents> phoneLoginEventsProvider, e.a.a<PhoneLoginView> phoneLoginViewProvider, e.a.a<DebugManagerWrapper> debugManagerWrapperProvider) {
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

    public static LoginScreenFactory create(LoginPhoneModule loginPhoneModule, e.a.a<PriravikApplication> priravikApplicationProvider, e.a.a<TagStorage> tagStorageProvider, e.a.a<NetworkManager> networkManagerProvider, e.a.a<AuthInteractor> authInteractorProvider, e.a.a<GeoInteractor> geoInteractorProvider, e.a.a<SettingsInteractor> settingsInteractorProvider, e.a.a<PhoneLoginEvents> phoneLoginEventsProvider, e.a.a<PhoneLoginView> phoneLoginViewProvider, e.a.a<DebugManagerWrapper> debugManagerWrapperProvider) {
        return new LoginScreenFactory(loginPhoneModule, priravikApplicationProvider, tagStorageProvider, networkManagerProvider, authInteractorProvider, geoInteractorProvider, settingsInteractorProvider, phoneLoginEventsProvider, phoneLoginViewProvider, debugManagerWrapperProvider);
    }

    public static SmartLockView provide(LoginPhoneModule loginPhoneModule, PriravikApplication priravikApplication, TagStorage tagStorage, NetworkManager networkManager, AuthInteractor authInteractor, GeoInteractor geoInteractor, SettingsInteractor settingsInteractor, PhoneLoginEvents phoneLoginEvents, PhoneLoginView phoneLoginView, DebugManagerWrapper debugManagerWrapper) {
        return d.a.b_2.c(loginPhoneModule.createLoginPhonePresenter(priravikApplication, tagStorage, networkManager, authInteractor, geoInteractor, settingsInteractor, phoneLoginEvents, phoneLoginView, debugManagerWrapper));
    }

    @Override // e.a.a
    public SmartLockView get() {
        // Nine providers are read on every call, in the module method's parameter order. All the
        // types differ, so reordering the arguments is a compile error.
        return provide(this.module, this.applicationProvider.get(), this.analyticsProvider.get(), this.receiverProvider.get(), this.stateProvider.get(), this.serviceProvider.get(), this.storageProvider.get(), this.prefsProvider.get(), this.loginProvider.get(), this.debugProvider.get());
    }
}
