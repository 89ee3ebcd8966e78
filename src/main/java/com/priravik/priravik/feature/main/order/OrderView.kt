/*
 * Sets out the contract between the order form and the logic behind it. Setters push route points,
 * dates, contacts, options, tariffs and payment data in, and getters read the current order state
 * back. Commands such as recalculate, checkOrder and updatePrice drive pricing and validation.
 * OrderPresenter is just another name for the same interface.
 */
package com.priravik.priravik.feature.main.order

import com.google.android.gms.wallet.PaymentData
import com.priravik.priravik.interactor.OrderInteractor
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
    fun setPointComment(id: Int, name: String?)
    fun setPaymentMethod(paymentMethod: PaymentMethod?)
    /**
     * Both flags default to false, so a call with only a number and a point leaves them off.
     */
    fun setPoint(pointNumber: Int, point: RoutePointResponse?, placeToCurrentLocation: Boolean = false, needReverseGeocode: Boolean = false)
    fun setDateTime(calendar: Calendar, date: Date?)
    fun setComment(comment: String?)
    fun setOptions(options: List<Option>)
    fun setListener(listener: OrderView2)
    fun toggleOption(option: Option)
    fun getOptions(): List<Option>?
    fun getRouteInfo(): TariffCategory?
    fun getRouteInfos(): List<TariffCategory>?
    fun getRoutePoints(): List<RoutePoint>?
    fun setRoutePoints(routePoints: List<RoutePointResponse>)
    fun reloadOptions()
    fun showProgress()
    fun pause()
    fun recalculate()
    fun setTariffs(tariffs: List<Tariff>?, carrier: Carrier?)
    fun setContact(isSender: Boolean, name: String?, phone: String?)
    fun onPaymentData(paymentData: PaymentData)
    fun isValid(): Boolean
    fun isLoading(): Boolean
    fun getCalculateResponse(): CalculateResponse?
    fun isRoundTrip(): Boolean
    fun setPhone(phone: String?)
    fun getDeliveryInfo(): DeliveryInfo?
    fun getOrderDate(): Date?
    fun clearSelection()
    fun hasPromoCode(): Boolean
    fun checkOrder()
    /**
     * Mirrors setContact: isSender picks which of the two contacts is read back as a pair.
     */
    fun getContact(isSender: Boolean): Pair<String?, String?>?
    fun getOrder(): Order
    fun updatePrice()
    fun setDeliveryComment(comment: String)
    fun removePoint(position: Int)

}


/** The order form's presenter goes by this contract. */
typealias OrderPresenter = OrderView

/** The getters above under the property names the order form reads. */
val OrderPresenter.order: Order get() = getOrder()
/**
 * This is the only extension that alters its getter's result: a null list becomes empty, so
 * callers can iterate without a null check.
 */
val OrderPresenter.routePoints: List<RoutePoint> get() = getRoutePoints().orEmpty()
val OrderPresenter.orderDate: Date? get() = getOrderDate()
val OrderPresenter.deliveryInfo: DeliveryInfo? get() = getDeliveryInfo()
val OrderPresenter.calculateResponse: CalculateResponse? get() = getCalculateResponse()
/**
 * categories reads the list from getRouteInfos, while selectedCategory reads the single
 * TariffCategory from getRouteInfo.
 */
val OrderPresenter.categories: List<TariffCategory>? get() = getRouteInfos()
val OrderPresenter.selectedCategory: TariffCategory? get() = getRouteInfo()
val OrderPresenter.options: List<Option>? get() = getOptions()
/**
 * These share their names with member functions. isValid() with parentheses still calls the
 * member, and isValid without them reads this property.
 */
val OrderPresenter.isValid: Boolean get() = isValid()
val OrderPresenter.isLoading: Boolean get() = isLoading()
val OrderPresenter.isRoundTrip: Boolean get() = isRoundTrip()
/**
 * The same order property for the interactor, backed by its own getOrder.
 */
val OrderInteractor.order: Order get() = getOrder()
