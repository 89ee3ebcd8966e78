/*
 * Supplies the VoIpInteractor that AppModule.provideVoIpInteractor builds from a MobileCellHelper
 * and AppPreferences. get() fetches both from providers, the cell helper first, and provide throws
 * NullPointerException if the module returns null. CellHelperFactory provides a MobileCellHelper
 * from an AppModule, and ApiClientFactory3 takes a VoIpInteractor provider among its inputs.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.feature.voip.VoIpInteractor;
import com.priravik.priravik.settings.AppPreferences;
import ru.priravik.tools.MobileCellHelper;

public final class VoipServiceFactory implements javax.inject.Provider<VoIpInteractor> {
    private final AppModule module;
    private final javax.inject.Provider<MobileCellHelper> cellHelperProvider;
    /**
     * settingsProvider yields the AppPreferences. It is passed second, matching the parameter
     * order of provideVoIpInteractor.
     */
    private final javax.inject.Provider<AppPreferences> settingsProvider;

    public VoipServiceFactory(AppModule appModule, javax.inject.Provider<MobileCellHelper> mobileCellHelperProvider, javax.inject.Provider<AppPreferences> appPreferencesProvider) {
        this.module = appModule;
        this.cellHelperProvider = mobileCellHelperProvider;
        this.settingsProvider = appPreferencesProvider;
    }

    public static VoipServiceFactory create(AppModule appModule, javax.inject.Provider<MobileCellHelper> mobileCellHelperProvider, javax.inject.Provider<AppPreferences> appPreferencesProvider) {
        return new VoipServiceFactory(appModule, mobileCellHelperProvider, appPreferencesProvider);
    }

    public static VoIpInteractor provide(AppModule appModule, MobileCellHelper mobileCellHelper, AppPreferences appPreferences) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(appModule.provideVoIpInteractor(mobileCellHelper, appPreferences));
    }

    @Override // javax.inject.Provider
    public VoIpInteractor get() {
        // Both providers are resolved on every call and the module is invoked again, since this
        // class keeps no instance.
        return provide(this.module, this.cellHelperProvider.get(), this.settingsProvider.get());
    }
}
