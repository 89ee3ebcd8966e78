/*
 * Declares what a template screen exposes and accepts. It gives read access to the template,
 * tariff groups, carriers, payment methods, route points and delivery info. It also takes commands
 * to edit the route, enable the form, show a dialog, prepare the route, refresh prices and select
 * or clear tariffs.
 */
package com.priravik.priravik.feature.template

import android.content.Context
import com.priravik.priravik.struct.Carrier
import com.priravik.priravik.struct.DeliveryInfo
import com.priravik.priravik.struct.PaymentMethod
import com.priravik.priravik.struct.RoutePointResponse
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.TariffCategory
import com.priravik.priravik.struct.Template
import com.priravik.priravik.struct.route_meta.RoutePoint

interface TemplateView {
    fun getLocalizedTitle(context: Context): String?

    fun showMessage(message: String?)

    fun getTemplate(): Template

    fun getTariffGroups(): List<TariffCategory>
    fun getTariffs(): List<Tariff>?
    fun getCarrierFor(tariff: Tariff): Carrier?

    fun getTariffGroup(): TariffCategory?

    fun isPriceVisible(): Boolean
    fun isPaymentAvailable(): Boolean
    fun findPaymentMethod(prId: Int?, prCardMask: String?): PaymentMethod?

    fun getRoutePoints(): List<RoutePoint>
    fun updatePoint(index: Int, point: RoutePointResponse?)
    fun setPoints(points: List<RoutePointResponse>)
    fun resetRoute()
    fun isRouteValid(): Boolean
    fun isRouteComplete(): Boolean
    fun getRouteInfo(addressPicker: Boolean): Pair<String?, String?>?

    fun getDeliveryInfo(): DeliveryInfo?
    fun resetPoints()

    fun showDialog(show: Boolean, message: String?, action: String?)

    fun setFormEnabled(enable: Boolean)
    /**
     * Kotlin does not let an override redeclare a default argument, so a plain prepareRoute() call
     * always means ignorePrev = false for every implementation.
     */
    fun prepareRoute(ignorePrev: Boolean = false)
    fun refreshPrices()
    fun selectTariff(position: Int)
    fun clearTariffs()

    fun openAddressPicker(context: Context)
}
