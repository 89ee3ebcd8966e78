/*
 * A presenter that supplies the phone formatter to the options sheet by delegating to the geo
 * interactor's phone feature, through the PhoneSourceProvider interface.
 */
package com.priravik.priravik.feature.options.order

import com.priravik.priravik.base.Presenter
import com.priravik.priravik.interactor.GeoInteractor
import com.priravik.priravik.feature.phones.PhoneFormatter
import com.priravik.priravik.util.asReference

class OptionsPresenter(private val cityInteractor: GeoInteractor, view: OptionsView) :
    Presenter<OptionsView>(asReference(view), view), PhoneSourceProvider {

    override fun getPhones(): PhoneFormatter {
        return cityInteractor.getPhoneFeature()
    }

}
