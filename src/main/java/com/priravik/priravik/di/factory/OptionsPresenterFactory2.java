package com.priravik.priravik.di.factory;

import com.priravik.priravik.feature.options.order.OptionsView;
import com.priravik.priravik.feature.options.order.PhoneSourceProvider;
import com.priravik.priravik.interactor.GeoInteractor;
import d.a.b_2;

/**
 * Holds the module and two suppliers. Nothing is resolved until get() runs, so building this
 * object never touches GeoInteractor or OptionsView.
 */
public final class OptionsPresenterFactory2 implements e.a.a {
    private final e.a.a<GeoInteractor> geoInteractor;
    private final OptionsPresenterFactory factory;
    private final e.a.a<OptionsView> view;

    public OptionsPresenterFactory2(OptionsPresenterFactory factory,
                                    e.a.a<GeoInteractor> geoInteractor,
                                    e.a.a<OptionsView> view) {
        this.factory = factory;
        this.geoInteractor = geoInteractor;
        this.view = view;
    }

    public static OptionsPresenterFactory2 create(OptionsPresenterFactory factory,
                                                                    e.a.a<GeoInteractor> geoInteractor,
                                                                    e.a.a<OptionsView> view) {
        return new OptionsPresenterFactory2(factory, geoInteractor, view);
    }

    public static PhoneSourceProvider provideOptionsPresenter(OptionsPresenterFactory instance,
                                                             GeoInteractor geoInteractor,
                                                             OptionsView view) {
        // The result of createCityPresenter passes through b_2.c before it is returned as the
        // PhoneSourceProvider.
        return b_2.c(instance.createCityPresenter(geoInteractor, view));
    }

    @Override
    public PhoneSourceProvider get() {
        // Both suppliers are asked on every call, geoInteractor before view, and this class caches
        // nothing.
        return provideOptionsPresenter(factory, geoInteractor.get(), view.get());
    }
}
