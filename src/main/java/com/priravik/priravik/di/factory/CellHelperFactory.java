package com.priravik.priravik.di.factory;

import ru.priravik.tools.MobileCellHelper;

/**
 * Source of the MobileCellHelper type that VoipServiceFactory takes as input. It depends on
 * nothing but AppModule.
 */
public final class CellHelperFactory implements e.a.a<MobileCellHelper> {
    private final AppModule module;

    public CellHelperFactory(AppModule appModule) {
        this.module = appModule;
    }

    public static CellHelperFactory create(AppModule appModule) {
        return new CellHelperFactory(appModule);
    }

    public static MobileCellHelper provide(AppModule appModule) {
        return d.a.b_2.c(appModule.provideMobileCellHelper());
    }

    @Override // e.a.a
    public MobileCellHelper get() {
        return provide(this.module);
    }
}
