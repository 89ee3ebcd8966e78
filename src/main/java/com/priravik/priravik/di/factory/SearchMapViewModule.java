/*
 * Returns the SearchMapView that AddressSearchModule.getView yields, from the module fixed at
 * construction. get and the static getView run the same path.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.feature.address_search.SearchMapView;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides SearchMapView via AddressSearchModule.getView.
 */
public final class SearchMapViewModule implements Provider<SearchMapView> {
    private final AddressSearchModule module;

    public SearchMapViewModule(AddressSearchModule module) {
        this.module = module;
    }

    public static SearchMapViewModule create(AddressSearchModule module) {
        return new SearchMapViewModule(module);
    }

    /**
     * A null view from the module stops here with a NullPointerException, and this class stores no
     * view of its own.
     */
    public static SearchMapView getView(AddressSearchModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.getView());
    }

    @Override
    public SearchMapView get() {
        return getView(module);
    }
}
