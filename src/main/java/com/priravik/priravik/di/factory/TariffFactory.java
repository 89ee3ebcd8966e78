package com.priravik.priravik.di.factory;

import com.priravik.priravik.injection.misc.TariffProvider;
import d.a.b_2;

/**
 * Supplies TariffProvider from TariffModule with no other inputs. Each get() calls
 * provideTariffProvider anew.
 */
public final class TariffFactory implements e.a.a {
    private final TariffModule moduleProvider;

    public TariffFactory(TariffModule tariffModule) {
        this.moduleProvider = tariffModule;
    }

    public static TariffFactory create(TariffModule tariffModule) {
        return new TariffFactory(tariffModule);
    }

    public static TariffProvider provideInstance(TariffModule tariffModule) {
        return b_2.c(tariffModule.provideTariffProvider());
    }

    @Override // e.a.a
    public TariffProvider get() {
        return provideInstance(this.moduleProvider);
    }
}
