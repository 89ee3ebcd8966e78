/*
 * Builds the city selection presenter as a CitiesPresenterImpl, exposed under the CitySelectorView
 * type, and holds the screen's CitiesView.
 */
package com.priravik.priravik.di.module

import com.priravik.priravik.debugstorage.TagStorage
import com.priravik.priravik.feature.cities.CitiesPresenterImpl
import com.priravik.priravik.feature.cities.CitiesView
import com.priravik.priravik.feature.cities.CitySelectorView
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.GeoInteractor
import com.priravik.priravik.location.LocationCenter

/**
 * The module of the city selection screen.
 */
class ActivityInjectorFactory(val view: CitiesView) {

    /**
     * The view parameter shadows the view property, so the presenter receives the argument. The
     * other four are passed in declared order.
     */
    fun createCitiesPresenter(
        cityInteractor: GeoInteractor,
        authInteractor: AuthInteractor,
        memoryCache: TagStorage,
        locationCenter: LocationCenter,
        view: CitiesView
    ): CitySelectorView = CitiesPresenterImpl(cityInteractor, authInteractor, memoryCache, locationCenter, view)
}
