package com.priravik.priravik.feature.main.order

import com.google.android.gms.wallet.PaymentData
import com.priravik.priravik.struct.CalculateResponse
import com.priravik.priravik.struct.Carrier
import com.priravik.priravik.struct.DeliveryInfo
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.Order
import com.priravik.priravik.struct.PaymentMethod
import com.priravik.priravik.struct.RoutePointResponse
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.TariffCategory
import com.priravik.priravik.struct.route_meta.RoutePoint
import java.util.Calendar
import java.util.Date

interface OrderView {
    fun setCarrierId(carrierId: Int)
    fun setCarrierName(id: Int, name: String)
    fun setPaymentMethod(paymentMethod: PaymentMethod?)
    /**
     * Both flags default to false, so callers opt in to them explicitly.
     */
    fun setPoint(pointNumber: Int, point: RoutePointResponse?, placeToCurrentLocation: Boolean = false, needReverseGeocode: Boolean = false)
    fun setDateTime(calendar: Calendar?, date: Date)
    fun setComment(comment: String?)
    fun setOptions(options: List<Option>)
    /**
     * Null is accepted here.
     */
    fun setListener(listener: OrderView2?)
    fun toggleOption(option: Option)
    fun getOptions(): List<Option>?
    fun getRouteInfo(): TariffCategory?
    fun getRouteInfos(): List<TariffCategory>?
    fun getRoutePoints(): List<RoutePoint>?
    fun setRoutePoints(routePoints: MutableList<RoutePointResponse>?)
    fun showDialog()
    fun showProgress()
    fun showLoading()
    fun showPaymentMethods()
    fun showTariffs(tariffs: MutableList<Tariff>?, serviceInfo: Carrier?)
    /**
     * Either description may be null.
     */
    fun showError(showHintToChangePaymentMethod: Boolean, paymentErrorDescription: String?, calcErrorDescription: String?)
    fun onPaymentData(paymentData: PaymentData?)
    fun isValid(): Boolean
    fun isLoading(): Boolean
    fun getCalculateResponse(): CalculateResponse?
    fun isRoundTrip(): Boolean
    fun setPhone(phone: String?)
    fun getDeliveryInfo(): DeliveryInfo?
    fun getOrderDate(): Date?
    fun clearSelection()
    fun hasPromoCode(): Boolean
    fun hideKeyboard()
    fun getPriceRange(roundPrice: Boolean): Pair<String, String>
    /**
     * Unlike most getters here, this one is declared non-null.
     */
    fun getOrder(): Order
    fun updatePrice()
}

/** The order form's presenter goes by this contract. */
typealias OrderPresenter = OrderView
