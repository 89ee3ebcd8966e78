/*
 * Creates a DeliveryOptionsPresenterImpl for a delivery-options view.
 */
package com.priravik.priravik.di.factory

import com.priravik.priravik.delivery.options.DeliveryOptionsPresenter
import com.priravik.priravik.delivery.options.DeliveryOptionsPresenterImpl
import com.priravik.priravik.delivery.options.DeliveryOptionsView

class DeliveryOptionsModule(val view: DeliveryOptionsView) {
    /**
     * The presenter gets the parameter, not the constructor-held view.
     */
    fun createDeliveryOptionsPresenter(view: DeliveryOptionsView): DeliveryOptionsPresenter {
        return DeliveryOptionsPresenterImpl(view)
    }
}
