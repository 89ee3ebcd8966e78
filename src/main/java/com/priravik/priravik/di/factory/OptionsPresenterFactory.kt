/*
 * Holds the options bottom sheet given at construction and creates an OptionsPresenter over a
 * GeoInteractor and a view, exposing it only through the PhoneSourceProvider type.
 */
package com.priravik.priravik.di.factory

import com.priravik.priravik.interactor.GeoInteractor
import com.priravik.priravik.feature.options.order.OptionsBottomSheet
import com.priravik.priravik.feature.options.order.OptionsPresenter
import com.priravik.priravik.feature.options.order.OptionsView
import com.priravik.priravik.feature.options.order.PhoneSourceProvider

class OptionsPresenterFactory (private val recreateOptionsDialog: OptionsBottomSheet) {

    /**
     * A new presenter is made on every call.
     */
    fun createCityPresenter(cityInteractor: GeoInteractor, view: OptionsView) : PhoneSourceProvider {
        return OptionsPresenter(cityInteractor, view)
    }

    fun getRecreateOptionsDialog() : OptionsView {
        return recreateOptionsDialog
    }

}
