/*
 * Supplies ParamsProvider by feeding five dependencies (the application, picture cache listener,
 * location center, debug manager wrapper and app preferences) into
 * AppModule2.provideParamsProvider. The providers are kept in fields and queried only when get()
 * runs, so building this factory builds none of the five inputs. Each get() gathers all five, and
 * the static method makes the call and rejects a null result.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.PriravikApplication;
import com.priravik.priravik.account.PictureCacheListener;
import com.priravik.priravik.api.ParamsProvider;
import com.priravik.priravik.feature.debug.DebugManagerWrapper;
import com.priravik.priravik.location.LocationCenter;
import com.priravik.priravik.settings.AppPreferences;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides ParamsProvider via AppModule2.provideParamsProvider.
 */
public final class ParamsProviderFactory implements Provider<ParamsProvider> {
    /**
     * The module is fixed at construction, and every call goes to this one AppModule2.
     */
    private final AppModule2 module;
    private final Provider<PriravikApplication> priravikApplicationProvider;
    private final Provider<PictureCacheListener> pictureCacheListenerProvider;
    private final Provider<LocationCenter> locationCenterProvider;
    private final Provider<DebugManagerWrapper> debugManagerWrapperProvider;
    private final Provider<AppPreferences> appPreferencesProvider;

    public ParamsProviderFactory(AppModule2 module, Provider<PriravikApplication> priravikApplicationProvider, Provider<PictureCacheListener> pictureCacheListenerProvider, Provider<LocationCenter> locationCenterProvider, Provider<DebugManagerWrapper> debugManagerWrapperProvider, Provider<AppPreferences> appPreferencesProvider) {
        this.module = module;
        this.priravikApplicationProvider = priravikApplicationProvider;
        this.pictureCacheListenerProvider = pictureCacheListenerProvider;
        this.locationCenterProvider = locationCenterProvider;
        this.debugManagerWrapperProvider = debugManagerWrapperProvider;
        this.appPreferencesProvider = appPreferencesProvider;
    }

    public static ParamsProviderFactory create(AppModule2 module, Provider<PriravikApplication> priravikApplicationProvider, Provider<PictureCacheListener> pictureCacheListenerProvider, Provider<LocationCenter> locationCenterProvider, Provider<DebugManagerWrapper> debugManagerWrapperProvider, Provider<AppPreferences> appPreferencesProvider) {
        return new ParamsProviderFactory(module, priravikApplicationProvider, pictureCacheListenerProvider, locationCenterProvider, debugManagerWrapperProvider, appPreferencesProvider);
    }

    /**
     * Usable without a factory instance when a component already holds the five values; it throws
     * a NullPointerException if AppModule2 returns null, so a null ParamsProvider never reaches an
     * injection site.
     */
    public static ParamsProvider provideParamsProvider(AppModule2 instance, PriravikApplication priravikApplication, PictureCacheListener pictureCacheListener, LocationCenter locationCenter, DebugManagerWrapper debugManagerWrapper, AppPreferences appPreferences) {
        return Preconditions.checkNotNullFromProvides(instance.provideParamsProvider(priravikApplication, pictureCacheListener, locationCenter, debugManagerWrapper, appPreferences));
    }

    @Override
    public ParamsProvider get() {
        // Inputs are fetched in parameter order, application first and preferences last; an
        // exception from any provider stops the call before the module is invoked.
        return provideParamsProvider(module, priravikApplicationProvider.get(), pictureCacheListenerProvider.get(), locationCenterProvider.get(), debugManagerWrapperProvider.get(), appPreferencesProvider.get());
    }
}
