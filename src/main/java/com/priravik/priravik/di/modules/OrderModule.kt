/*
 * Builds the order form's presenter as an OrderPresenterImpl returned as OrderView, and exposes
 * the stored OrderView2 for injection.
 */
package com.priravik.priravik.di.modules

import android.content.Context
import com.priravik.priravik.analytics.OrderTracker2
import com.priravik.priravik.debugstorage.TagStorage
import com.priravik.priravik.feature.main.order.OrderPresenterImpl
import com.priravik.priravik.feature.main.order.OrderView
import com.priravik.priravik.feature.main.order.OrderView2
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.FavoritesView
import com.priravik.priravik.interactor.GeoInteractor
import com.priravik.priravik.interactor.OrderInteractor
import com.priravik.priravik.interactor.PaymentInteractor
import com.priravik.priravik.interactor.TariffInteractor
import com.priravik.priravik.interactor.TripsInteractor
import com.priravik.priravik.location.FirstLocationReceiver

/**
 * The module of the order form: the fragment is the presenter's view.
 */
class OrderModule(private val context: Context?, private val view: OrderView2) {

    /**
     * Returns the constructor's view, which can fill the view argument of createOrderView.
     */
    fun provideOrderView(): OrderView2 = view

    /**
     * The view parameter shadows the property, so the presenter gets the argument. The context
     * comes from the module and is passed as is, even when null. The call order differs from the
     * parameter order: suggestAddressInteractor goes before orderInteractor, and tripsInteractor
     * goes before cityInteractor. Edits must therefore follow OrderPresenterImpl's positions, not
     * this signature.
     */
    fun createOrderView(
        authInteractor: AuthInteractor,
        orderInteractor: OrderInteractor,
        suggestAddressInteractor: FavoritesView,
        cityInteractor: GeoInteractor,
        tripsInteractor: TripsInteractor,
        paymentsInteractor: PaymentInteractor,
        orderAnalytics: OrderTracker2,
        memoryCache: TagStorage,
        firstLocationReceiver: FirstLocationReceiver,
        tariffsInteractor: TariffInteractor,
        view: OrderView2
    ): OrderView = OrderPresenterImpl(
        context, authInteractor, suggestAddressInteractor, orderInteractor, tripsInteractor, cityInteractor,
        paymentsInteractor, orderAnalytics, memoryCache, firstLocationReceiver, tariffsInteractor, view
    )
}
