/*
 * Builds the HostsRepository from AppModule2 and seven dependency providers. The constructor only
 * stores the providers. get() resolves all seven in declaration order and passes them to the
 * static provideHostManager, which calls the module and throws NullPointerException if it returns
 * null. The factory keeps no repository, so every get() resolves each dependency again and asks
 * the module for a new result.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.PriravikApplication;
import com.priravik.priravik.account.PictureCacheListener;
import com.priravik.priravik.api.SchemeOverrideInterceptor;
import com.priravik.priravik.api.hosts.CommonApi;
import com.priravik.priravik.api.hosts.HostsRepository;
import com.priravik.priravik.api.hosts.RcHostsReceiver;
import com.priravik.priravik.feature.debug.DebugManagerWrapper;
import com.priravik.priravik.settings.AppPreferences;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides HostsRepository via AppModule2.provideHostManager.
 */
public final class HostManagerFactory implements Provider<HostsRepository> {
    private final AppModule2 module;
    /**
     * Each field holds a provider rather than a value, so no dependency is resolved until get()
     * runs.
     */
    private final Provider<PriravikApplication> priravikApplicationProvider;
    private final Provider<DebugManagerWrapper> debugManagerWrapperProvider;
    private final Provider<CommonApi> commonApiProvider;
    private final Provider<SchemeOverrideInterceptor> schemeOverrideInterceptorProvider;
    private final Provider<AppPreferences> appPreferencesProvider;
    private final Provider<PictureCacheListener> pictureCacheListenerProvider;
    private final Provider<RcHostsReceiver> rcHostsReceiverProvider;

    public HostManagerFactory(AppModule2 module, Provider<PriravikApplication> priravikApplicationProvider, Provider<DebugManagerWrapper> debugManagerWrapperProvider, Provider<CommonApi> commonApiProvider, Provider<SchemeOverrideInterceptor> schemeOverrideInterceptorProvider, Provider<AppPreferences> appPreferencesProvider, Provider<PictureCacheListener> pictureCacheListenerProvider, Provider<RcHostsReceiver> rcHostsReceiverProvider) {
        this.module = module;
        this.priravikApplicationProvider = priravikApplicationProvider;
        this.debugManagerWrapperProvider = debugManagerWrapperProvider;
        this.commonApiProvider = commonApiProvider;
        this.schemeOverrideInterceptorProvider = schemeOverrideInterceptorProvider;
        this.appPreferencesProvider = appPreferencesProvider;
        this.pictureCacheListenerProvider = pictureCacheListenerProvider;
        this.rcHostsReceiverProvider = rcHostsReceiverProvider;
    }

    /**
     * Static counterpart of the constructor with the same parameter order; it adds no checks.
     */
    public static HostManagerFactory create(AppModule2 module, Provider<PriravikApplication> priravikApplicationProvider, Provider<DebugManagerWrapper> debugManagerWrapperProvider, Provider<CommonApi> commonApiProvider, Provider<SchemeOverrideInterceptor> schemeOverrideInterceptorProvider, Provider<AppPreferences> appPreferencesProvider, Provider<PictureCacheListener> pictureCacheListenerProvider, Provider<RcHostsReceiver> rcHostsReceiverProvider) {
        return new HostManagerFactory(module, priravikApplicationProvider, debugManagerWrapperProvider, commonApiProvider, schemeOverrideInterceptorProvider, appPreferencesProvider, pictureCacheListenerProvider, rcHostsReceiverProvider);
    }

    /**
     * Works on values that are already resolved, for a caller that holds the dependencies directly
     * instead of providers.
     */
    public static HostsRepository provideHostManager(AppModule2 instance, PriravikApplication priravikApplication, DebugManagerWrapper debugManagerWrapper, CommonApi commonApi, SchemeOverrideInterceptor schemeOverrideInterceptor, AppPreferences appPreferences, PictureCacheListener pictureCacheListener, RcHostsReceiver rcHostsReceiver) {
        // The module receives the dependencies in the order they were declared, matching the
        // provideHostManager parameter list.
        return Preconditions.checkNotNullFromProvides(instance.provideHostManager(priravikApplication, debugManagerWrapper, commonApi, schemeOverrideInterceptor, appPreferences, pictureCacheListener, rcHostsReceiver));
    }

    @Override
    public HostsRepository get() {
        // Arguments are evaluated left to right, so the application is fetched first and the
        // RcHostsReceiver last. If any provider throws, the later ones are not called and the
        // module is not reached.
        return provideHostManager(module, priravikApplicationProvider.get(), debugManagerWrapperProvider.get(), commonApiProvider.get(), schemeOverrideInterceptorProvider.get(), appPreferencesProvider.get(), pictureCacheListenerProvider.get(), rcHostsReceiverProvider.get());
    }
}
