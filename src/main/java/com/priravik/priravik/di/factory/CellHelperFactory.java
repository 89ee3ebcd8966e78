/*
 * Supplies a MobileCellHelper by calling AppModule.provideMobileCellHelper, which takes no inputs,
 * on each get(). provide throws NullPointerException if the module returns null.
 */
package com.priravik.priravik.di.factory;

import ru.priravik.tools.MobileCellHelper;

public final class CellHelperFactory implements javax.inject.Provider<MobileCellHelper> {
    private final AppModule module;

    public CellHelperFactory(AppModule appModule) {
        this.module = appModule;
    }

    public static CellHelperFactory create(AppModule appModule) {
        return new CellHelperFactory(appModule);
    }

    public static MobileCellHelper provide(AppModule appModule) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(appModule.provideMobileCellHelper());
    }

    @Override // javax.inject.Provider
    public MobileCellHelper get() {
        // Nothing is cached, so each call asks the module again.
        return provide(this.module);
    }
}
