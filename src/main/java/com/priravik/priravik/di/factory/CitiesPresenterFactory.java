/*
 * Builds the city selection presenter, typed as CitySelectorView. It gathers the geo and auth
 * interactors, tag storage, a LocationCenter and a CitiesView from providers, then passes them to
 * ActivityInjectorFactory.createCitiesPresenter. The CitiesView arrives through its own provider,
 * which a CitiesRouterFactory over the same ActivityInjectorFactory can supply from its getView.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.debugstorage.TagStorage;
import com.priravik.priravik.di.module.ActivityInjectorFactory;
import com.priravik.priravik.feature.cities.CitiesView;
import com.priravik.priravik.feature.cities.CitySelectorView;
import com.priravik.priravik.interactor.AuthInteractor;
import com.priravik.priravik.interactor.GeoInteractor;
import com.priravik.priravik.location.LocationCenter;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides CitySelectorView via ActivityInjectorFactory.createCitiesPresenter.
 */
public final class CitiesPresenterFactory implements Provider<CitySelectorView> {
    /**
     * The ActivityInjectorFactory both creates the presenter and, through CitiesRouterFactory, can
     * supply the CitiesView it receives.
     */
    private final ActivityInjectorFactory module;
    private final Provider<GeoInteractor> geoInteractorProvider;
    private final Provider<AuthInteractor> authInteractorProvider;
    private final Provider<TagStorage> tagStorageProvider;
    private final Provider<LocationCenter> locationCenterProvider;
    /**
     * Read last in get, after the four service providers.
     */
    private final Provider<CitiesView> citiesViewProvider;

    public CitiesPresenterFactory(ActivityInjectorFactory module, Provider<GeoInteractor> geoInteractorProvider, Provider<AuthInteractor> authInteractorProvider, Provider<TagStorage> tagStorageProvider, Provider<LocationCenter> locationCenterProvider, Provider<CitiesView> citiesViewProvider) {
        this.module = module;
        this.geoInteractorProvider = geoInteractorProvider;
        this.authInteractorProvider = authInteractorProvider;
        this.tagStorageProvider = tagStorageProvider;
        this.locationCenterProvider = locationCenterProvider;
        this.citiesViewProvider = citiesViewProvider;
    }

    public static CitiesPresenterFactory create(ActivityInjectorFactory module, Provider<GeoInteractor> geoInteractorProvider, Provider<AuthInteractor> authInteractorProvider, Provider<TagStorage> tagStorageProvider, Provider<LocationCenter> locationCenterProvider, Provider<CitiesView> citiesViewProvider) {
        return new CitiesPresenterFactory(module, geoInteractorProvider, authInteractorProvider, tagStorageProvider, locationCenterProvider, citiesViewProvider);
    }

    /**
     * A null from the module method becomes a NullPointerException rather than a null presenter.
     */
    public static CitySelectorView createCitiesPresenter(ActivityInjectorFactory instance, GeoInteractor geoInteractor, AuthInteractor authInteractor, TagStorage tagStorage, LocationCenter locationCenter, CitiesView citiesView) {
        return Preconditions.checkNotNullFromProvides(instance.createCitiesPresenter(geoInteractor, authInteractor, tagStorage, locationCenter, citiesView));
    }

    @Override
    public CitySelectorView get() {
        // Every call resolves all five providers in argument order. An exception in one of them,
        // for example in the CitiesView provider, stops the call before createCitiesPresenter
        // runs.
        return createCitiesPresenter(module, geoInteractorProvider.get(), authInteractorProvider.get(), tagStorageProvider.get(), locationCenterProvider.get(), citiesViewProvider.get());
    }
}
