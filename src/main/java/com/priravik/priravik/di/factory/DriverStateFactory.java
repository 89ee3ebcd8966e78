/*
 * Supplies a BundleStorage taken from AppModule.provideSystemInteractor, which takes no arguments.
 * provide passes the result through checkNotNullFromProvides, so a null from the module becomes a
 * NullPointerException.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.interactor.BundleStorage;

public final class DriverStateFactory implements javax.inject.Provider<BundleStorage> {
    private final AppModule module;

    public DriverStateFactory(AppModule appModule) {
        this.module = appModule;
    }

    public static DriverStateFactory create(AppModule appModule) {
        return new DriverStateFactory(appModule);
    }

    public static BundleStorage provide(AppModule appModule) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(appModule.provideSystemInteractor());
    }

    @Override // javax.inject.Provider
    public BundleStorage get() {
        // Calls the module anew on every get().
        return provide(this.module);
    }
}
