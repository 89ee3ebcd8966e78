/*
 * Declares the contract for building and submitting one order: it is seeded from a trip, favorite,
 * intent or deep link, then edited through setters for route points, options, tariff, payment,
 * contact and comments. checkOrder produces an OrderError, which is the argument makeOrder takes,
 * so validation comes before submission; calculateOrder prices an order separately. getOrder
 * exposes the current order, and Listener callbacks are registered and removed through addListener
 * and removeListener.
 */
package com.priravik.priravik.interactor

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.priravik.priravik.struct.CalculateResponse
import com.priravik.priravik.struct.Carrier
import com.priravik.priravik.struct.DeliveryInfo
import com.priravik.priravik.struct.MakeOrderResponse
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.Order
import com.priravik.priravik.struct.PaymentMethod
import com.priravik.priravik.struct.RoutePointResponse
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.route_meta.PointMeta
import com.priravik.priravik.struct.status.Status

interface OrderInteractor {
    /**
     * Two overloads share this name: this one takes an order id and a flag, the one below a
     * nullable Status and a keepOrder flag.
     */
    suspend fun createOrderFromTrip(orderId: Long, loadFromOrder: Boolean)
    suspend fun createOrderFromFavorite(id: Int, extraId: Int? = null)
    suspend fun makeOrder(request: OrderError): MakeOrderResponse?
    suspend fun calculateOrder(order: Order?): CalculateResponse?
    suspend fun createOrderFromIntent(intent: Intent)
    suspend fun createOrderFromTrip(status: Status?, keepOrder: Boolean)
    /**
     * isOffline is handed to the implementation with the context and link.
     */
    suspend fun createOrderFromDeepLink(context: Context, uri: Uri, isOffline: Boolean)
    suspend fun checkOrder(): OrderError
    fun getOrder(): Order
    fun setContact(contact: String?, number: String?)
    fun setPaymentMethod(paymentmethod: PaymentMethod?)
    val isOrderEditable: Boolean
    fun addListener(listener: Listener)
    fun removeListener(listener: Listener)
    fun setCashOnly(cashOnly: Boolean)
    val isPriceConfirmed: Boolean
    val deliveryInfo: DeliveryInfo?
    fun removePoint(index: Int)

    fun setComment(comment: String?)
    val invalidOptions: List<Option>
    fun setOptions(options: List<Option>)
    fun toggleOption(option: Option)
    fun setCustomerName(name: String?)
    fun setCustomerName2(name2: String?)
    fun setOrderDescription(description: String?)
    fun setAddress(address: String?, flat: String?)
    /**
     * requestCommissions defaults to true, so callers pass false only to skip that request.
     */
    fun setTariff(tariffs: List<Tariff>?, currencySymbol: Carrier?, requestCommissions: Boolean = true)
    fun setPromoCode(promoCode: String?)
    fun replacePoint(index: Int, point: RoutePointResponse?)
    fun setPointComment(index: Int, comment: String?)
    fun isPointFilled(index: Int): Boolean
    fun hasCoordinates(): Boolean
    /**
     * Points are addressed by index, as in replacePoint, removePoint and setPointComment;
     * isStartingPoint defaults to false.
     */
    fun setPoint(
        index: Int,
        routePoint: RoutePointResponse?,
        isStartingPoint: Boolean = false
    )
    /**
     * Both the pair and each half may be null, so callers check every level.
     */
    fun getPointMetaPair(): Pair<Int?, PointMeta?>?
    fun clearOrder()
    val pointsCount: Int
    /**
     * The list may hold null entries; isPointFilled and hasUnfilledPoints report on the points by
     * index and as a whole.
     */
    fun setRoutePoints(points: List<RoutePointResponse?>)

    /**
     * selectedOptions, availableOptions and invalidOptions are read-only views; changes go through
     * setOptions or toggleOption.
     */
    val selectedOptions: List<Option>
    val availableOptions: List<Option>
    fun hasUnfilledPoints(): Boolean
}
