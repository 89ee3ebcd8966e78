/*
 * Provides the address-edit presenter to a factory-scoped component, built from the shared
 * ApiService and the view handed to the module's constructor.
 */
package com.priravik.priravik.di.factory

import android.annotation.SuppressLint
import com.priravik.priravik.api.ApiService
import com.priravik.priravik.feature.address_edit.AddressEditPresenter
import com.priravik.priravik.feature.address_edit.AddressEditPresenterImpl
import com.priravik.priravik.feature.address_edit.AddressEditView
import dagger.Module
import dagger.Provides

@Module
@SuppressLint("RestrictedApi")
class AddressEditModule(private val addressEditView: AddressEditView) {

    /**
     * One presenter is created per FactoryScope component and then reused.
     */
    @Provides @FactoryScope
    fun createAddressEditPresenter(api: ApiService): AddressEditPresenter = AddressEditPresenterImpl(api, addressEditView)

}
