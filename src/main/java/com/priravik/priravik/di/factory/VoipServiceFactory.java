package com.priravik.priravik.di.factory;

import com.priravik.priravik.feature.voip.VoIpInteractor;
import com.priravik.priravik.settings.AppPreferences;
import ru.priravik.tools.MobileCellHelper;

/**
 * Supplies VoIpInteractor through AppModule.provideVoIpInteractor. ApiClientFactory3 takes this
 * same type as one of its inputs.
 */
public final class VoipServiceFactory implements e.a.a<VoIpInteractor> {
    private final AppModule module;
    private final e.a.a<MobileCellHelper> cellHelperProvider;
    private final e.a.a<AppPreferences> settingsProvider;

    public VoipServiceFactory(AppModule appModule, e.a.a<MobileCellHelper> mobileCellHelperProvider, e.a.a<AppPreferences> appPreferencesProvider) {
        this.module = appModule;
        this.cellHelperProvider = mobileCellHelperProvider;
        this.settingsProvider = appPreferencesProvider;
    }

    public static VoipServiceFactory create(AppModule appModule, e.a.a<MobileCellHelper> mobileCellHelperProvider, e.a.a<AppPreferences> appPreferencesProvider) {
        return new VoipServiceFactory(appModule, mobileCellHelperProvider, appPreferencesProvider);
    }

    /**
     * Static, so a caller that already holds a MobileCellHelper and AppPreferences can build the
     * value without providers. CellHelperFactory supplies the MobileCellHelper type.
     */
    public static VoIpInteractor provide(AppModule appModule, MobileCellHelper mobileCellHelper, AppPreferences appPreferences) {
        return d.a.b_2.c(appModule.provideVoIpInteractor(mobileCellHelper, appPreferences));
    }

    @Override // e.a.a
    public VoIpInteractor get() {
        // Each call asks both providers again, the cell helper first and then the settings.
        return provide(this.module, this.cellHelperProvider.get(), this.settingsProvider.get());
    }
}
