/*
 * Writes a selector view and a city selection events object into two cities activity fields, each
 * method touching only one field.
 */
package com.priravik.priravik.feature.cities;

import com.priravik.priravik.analytics.CitySelectionEvents;

public final class CitiesActivityInjector {

    public static void injectPresenter(CitiesActivity activity, CitySelectorView presenter) {
        activity.citiesPresenter = presenter;
    }

    public static void injectCitiesHelper(CitiesActivity activity, CitySelectionEvents repository) {
        activity.citiesAnalytics = repository;
    }
}
