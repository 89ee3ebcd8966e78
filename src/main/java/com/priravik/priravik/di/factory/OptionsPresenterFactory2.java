/*
 * Supplies a PhoneSourceProvider on demand. get() asks its two providers for a GeoInteractor and
 * an OptionsView on each call, then has the held OptionsPresenterFactory build the result through
 * createCityPresenter. The static provideOptionsPresenter does the same work with values already
 * in hand, and create only wraps the constructor.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.feature.options.order.OptionsView;
import com.priravik.priravik.feature.options.order.PhoneSourceProvider;
import com.priravik.priravik.interactor.GeoInteractor;
import dagger.internal.Preconditions;

/**
 * Implements the raw javax.inject.Provider, so get() can declare the narrower PhoneSourceProvider
 * return type in place of Object.
 */
public final class OptionsPresenterFactory2 implements javax.inject.Provider {
    private final javax.inject.Provider<GeoInteractor> geoInteractor;
    private final OptionsPresenterFactory factory;
    private final javax.inject.Provider<OptionsView> view;

    public OptionsPresenterFactory2(OptionsPresenterFactory factory,
                                    javax.inject.Provider<GeoInteractor> geoInteractor,
                                    javax.inject.Provider<OptionsView> view) {
        this.factory = factory;
        this.geoInteractor = geoInteractor;
        this.view = view;
    }

    public static OptionsPresenterFactory2 create(OptionsPresenterFactory factory,
                                                                    javax.inject.Provider<GeoInteractor> geoInteractor,
                                                                    javax.inject.Provider<OptionsView> view) {
        return new OptionsPresenterFactory2(factory, geoInteractor, view);
    }

    /**
     * If createCityPresenter returns null, checkNotNullFromProvides throws instead of passing null
     * on, so a non-null value is the only possible result.
     */
    public static PhoneSourceProvider provideOptionsPresenter(OptionsPresenterFactory instance,
                                                             GeoInteractor geoInteractor,
                                                             OptionsView view) {
        // The result of createCityPresenter passes through Preconditions.checkNotNullFromProvides before it is returned as the
        // PhoneSourceProvider.
        return Preconditions.checkNotNullFromProvides(instance.createCityPresenter(geoInteractor, view));
    }

    @Override
    public PhoneSourceProvider get() {
        // Java evaluates arguments left to right, so geoInteractor is read before view on every
        // call.
        return provideOptionsPresenter(factory, geoInteractor.get(), view.get());
    }
}
