/*
 * Declares the presenter operations for trip editing: reading the status, tariffs, route points
 * and calculation, editing the route, and handling payment, delivery info and screen state.
 * EditTripActivity holds its presenter as this type.
 */
package com.priravik.priravik.feature.edittrip

import android.content.Context
import com.google.android.gms.wallet.PaymentData
import com.priravik.priravik.struct.CalculateResponse
import com.priravik.priravik.struct.Carrier
import com.priravik.priravik.struct.Country
import com.priravik.priravik.struct.DeliveryInfo
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.RoutePointResponse
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.TariffCategory
import com.priravik.priravik.struct.route_meta.PointMeta
import com.priravik.priravik.struct.route_meta.RoutePoint
import com.priravik.priravik.struct.status.Status

interface EditTripView {
    fun getTitle(): String?
    fun isEditable(): Boolean
    fun findPointMeta(): Pair<Int, PointMeta?>?
    fun isLoading(): Boolean
    fun isPaymentAvailable(): Boolean
    fun getInvalidOptions(): List<Option>
    /**
     * EditTripActivity shows only the first entry's message when validation reports a
     * payment-method error.
     */
    fun getSelectedOptions(): List<Option>
    fun findCurrentState(): TariffCategory?
    fun getStatus(): Status?
    fun getRouteStates(): List<TariffCategory>?
    fun getRoutePoints(): MutableList<RoutePoint>
    fun getTariffs(): List<Tariff>?
    fun isRouteReady(): Boolean
    fun getCalculation(): CalculateResponse?
    fun getPriceRange(discountApplied: Boolean): Pair<String?, String?>?
    suspend fun loadCountry(): Country?
    fun openMap(context: Context)
    /**
     * EditTripActivity calls setPoints when points move or a move is rolled back, and removePoint
     * after confirmation. It then redraws and recalculates itself.
     */
    fun setPoints(points: List<RoutePointResponse>)
    fun onRouteChanged()
    fun removePoint(index: Int)
    fun updatePoint(index: Int, point: RoutePointResponse?)
    fun prepareRoute(force: Boolean = false)
    fun getPointCount(): Int
    fun clearRoute()
    fun showError(message: String?)
    fun submitPayment(paymentData: PaymentData)
    fun closeScreen()
    fun hideProgress()
    fun showDialog(isSuccess: Boolean, title: String?, message: String?)
    fun hideRouteError()
    /**
     * Passed to the route adapter on every route refresh.
     */
    fun getDeliveryInfo(): DeliveryInfo?
    fun findCarrier(tariff: Tariff): Carrier?
    fun showCarriers()
    fun clearDeliveryInfo()
    fun getCount(): Int
}
