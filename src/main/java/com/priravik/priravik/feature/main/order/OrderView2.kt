/*
 * Contract the order presenter drives to update the order screen. It joins context access, payment
 * callbacks and tariff-screen events with methods for the order form, dialogs, progress and route
 * points.
 */
package com.priravik.priravik.feature.main.order

import com.priravik.priravik.messages.PaymentsCallback
import com.priravik.priravik.base.ContextHolder
import com.priravik.priravik.feature.tariffs.TariffsScreenListener
import com.priravik.priravik.struct.CalculateResponse
import com.priravik.priravik.struct.Country
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.Order
import com.priravik.priravik.struct.PaymentMethod
import com.priravik.priravik.struct.TariffCategory
import com.priravik.priravik.struct.route_meta.RoutePoint
import com.priravik.priravik.struct.status.Status

interface OrderView2 : ContextHolder, PaymentsCallback, TariffsScreenListener {
    fun setPaymentMethod(paymentMethod: PaymentMethod?)
    /**
     * The order and status default to null, so a state can be sent without them.
     */
    fun onChangeOrderState(state: OrderState, order: Order? = null, status: Status? = null)
    /**
     * suggestAddressCoroutine passes false with a point index.
     */
    fun showAddressSuggestions(b: Boolean, i: Int)
    fun showDialog(layoutId: Int, tag: String? = null)
    fun showDate(date: String)
    /**
     * The order index defaults to null and isRequired to false.
     */
    fun showPointCommentDialog(order: Int? = null, isRequired: Boolean = false)
    fun canCreateOrder(): Boolean
    fun setAddOns(addons: List<TariffCategory>?)
    fun showCalculation(calculateResponse: CalculateResponse?)
    fun showProgress()
    fun showPaymentLoader()
    fun showCountry(s: String, c: Country?)
    fun showOptions(list: List<Option>?)

    /**
     * Redeclares isActive from an inherited interface without a body.
     */
    override fun isActive(): Boolean

    /**
     * The message defaults to null.
     */
    fun showSnack(msg: String? = null)
    /**
     * Enables the order and promo buttons separately.
     */
    fun setButtonsEnabled(order: Boolean, promo: Boolean)
    fun showConfirmDialog(title: String, confirm: String, action: Runnable)
    fun clearOrderForm()
    fun showRoutePoints(points: List<RoutePoint>)
}
