/*
 * Wraps TariffModule.provideTariffProvider in a Provider. get() hands the stored module to the
 * static provideInstance, which returns the TariffProvider or throws NullPointerException when the
 * module returns null.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.injection.misc.TariffProvider;
import dagger.internal.Preconditions;

public final class TariffFactory implements javax.inject.Provider {
    private final TariffModule moduleProvider;

    /**
     * The module is stored unchecked, so a null one fails at get().
     */
    public TariffFactory(TariffModule tariffModule) {
        this.moduleProvider = tariffModule;
    }

    public static TariffFactory create(TariffModule tariffModule) {
        return new TariffFactory(tariffModule);
    }

    public static TariffProvider provideInstance(TariffModule tariffModule) {
        return Preconditions.checkNotNullFromProvides(tariffModule.provideTariffProvider());
    }

    @Override // javax.inject.Provider
    public TariffProvider get() {
        return provideInstance(this.moduleProvider);
    }
}
