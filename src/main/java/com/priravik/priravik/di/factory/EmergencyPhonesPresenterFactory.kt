/*
 * Builds the emergency-phones presenter and hands back the fragment it was constructed with, typed
 * as the view interface, so a caller can pass that view into createPresenter.
 */
package com.priravik.priravik.di.factory

import com.priravik.priravik.api.ApiService
import com.priravik.priravik.interactor.GeoInteractor
import com.priravik.priravik.emergency.EmergencyPhonesFragment
import com.priravik.priravik.emergency.EmergencyPhonesPresenter
import com.priravik.priravik.emergency.EmergencyPhonesPresenterImpl
import com.priravik.priravik.emergency.EmergencyPhonesView

class EmergencyPhonesPresenterFactory (private val emergencyPhonesFragment: EmergencyPhonesFragment) {

    /**
     * Each call creates a new presenter; nothing is cached or reused here.
     */
    fun createPresenter(api: ApiService, cityInteractor:GeoInteractor, view: EmergencyPhonesView) : EmergencyPhonesPresenter {
        return EmergencyPhonesPresenterImpl(api, cityInteractor, view)
    }

    fun getEmergencyPhonesFragment() : EmergencyPhonesView {
        return emergencyPhonesFragment
    }

}
