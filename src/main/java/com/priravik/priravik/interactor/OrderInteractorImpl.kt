/*
 * Builds, fills and checks one order that is held in an OrderEditor, and sends it to the server to
 * be priced and placed. The order can be filled from saved templates, deep links, intents or
 * earlier trips. Most setters pass straight through to the editor. The class keeps only four flags
 * of its own: route editability, whether an option was already suggested, whether the order was
 * prefilled, and whether a recalculation is pending; clearOrder resets the first three. Tariff
 * changes drive the carrier and options and can wipe the route and delivery info. Callers run
 * checkOrder and pass its result to makeOrder, which submits only on OK.
 */
package com.priravik.priravik.interactor

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.priravik.priravik.api.ApiService
import com.priravik.priravik.config.AppConfig
import com.priravik.priravik.data.OrderEditor
import com.priravik.priravik.data.TemplatesRepository
import com.priravik.priravik.feature.phones.PhoneFormatter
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
import com.priravik.priravik.util2.AppUtils
import com.priravik.priravik.location.LocationCenter
import com.priravik.priravik.util.htmlToText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class OrderInteractorImpl(
    private val locationCenter: LocationCenter,
    private val cityInteractor: GeoInteractor,
    private val orderRepository: OrderEditor,
    private val tripsInteractor: TripsInteractor,
    private val favoritesRepository: TemplatesRepository,
    private val tariffsInteractor: TariffInteractor,
    private val paymentsInteractor: PaymentInteractor,
    private val serverApi: ApiService
) : OrderInteractor {

    /**
     * Every access is inside synchronized(listeners), so threads that register or unregister do
     * not race with setPoint while it notifies. A listener that is already present is not added
     * again.
     */
    private val listeners = ArrayList<Listener>()
    /**
     * Set to false when the whole route is set or point 0 is set, and back to true by replacePoint
     * or clearOrder; isOrderEditable combines it with prefilled.
     */
    private var routeEditable = true
    /**
     * Makes SUGGEST_OPTION a one-time result per order: the first checkOrder that finds chosen
     * options sets it, and later checks move on to the remaining rules.
     */
    private var optionSuggested = false
    /**
     * Set when a whole order is built from a type 0 template, a deep link, an intent or a trip;
     * exposed as isPriceConfirmed and makes isOrderEditable false.
     */
    private var prefilled = false
    /**
     * Set by the createOrderFrom paths and overwritten by setCashOnly; hasUnfilledPoints reports
     * it, and clearOrder does not reset it.
     */
    private var recalcNeeded = false

    init {
        // Runs during construction, so every injected dependency and AppConfig must already be
        // usable; clearOrder reaches the editor, the tariffs interactor and the payments
        // interactor.
        clearOrder()
    }

    /**
     * The default replace=true applies to every caller in this class, because none of them passes
     * the flag.
     */
    private fun storeOptions(options: List<Option>?, replace: Boolean = true) {
        orderRepository.mergeOptions(options, replace)
    }

    /**
     * With replace=false the current services are read first, the tariff's options are written,
     * and then the old list is merged back through mergeOptions, so earlier choices are reapplied
     * on top of the new tariff's set.
     */
    private fun applyTariffOptions(tariff: Tariff?, carrier: Carrier?, replace: Boolean) {
        // For the "priravik" brand, options come from the carrier, either the one passed in or the
        // one looked up for the tariff. Other brands use cloned copies of the tariff's services.
        val transportCarrier = if (AppConfig.getInstance().appName == "priravik") (carrier ?: tariff?.let { tariffsInteractor.getCarrier(it) }) else null
        val tariffServices = if (AppConfig.getInstance().appName == "priravik") {
            transportCarrier?.options
        } else {
            // Cloning each service keeps in-place edits, such as toggleOption setting a value,
            // from changing the tariff's own service list.
            tariff?.let { ArrayList(it.services?.map { option -> option.clone() } ?: emptyList()) }
        }
        if (replace) {
            orderRepository.setOptions(tariffServices)
        } else {
            val previousServices = orderRepository.getOrder().services
            orderRepository.setOptions(tariffServices)
            storeOptions(previousServices)
        }
    }

    private fun saveReferenceIds(refSource: String?, refTransaction: String?) {
        orderRepository.setContacts(refSource, refTransaction)
    }

    /**
     * Any result other than OK returns null without a request; otherwise only the order's extras
     * are sent, on the IO dispatcher.
     */
    override suspend fun makeOrder(error: OrderError): MakeOrderResponse? = withContext(Dispatchers.IO) {
        if (error != OrderError.OK)
            return@withContext null

        serverApi.makeOrder(orderRepository.getOrder().extras)
    }

    override fun getOrder(): Order = orderRepository.getOrder()

    override fun addListener(listener: Listener) {
        synchronized(listeners) {
            if (!listeners.contains(listener))
                listeners.add(listener)
        }
    }

    override fun removeListener(listener: Listener) {
        synchronized(listeners) {
            listeners.remove(listener)
        }
    }

    override fun setCustomerName(customerName: String?) {
        orderRepository.setComment(customerName)
    }

    override fun setCustomerName2(customerPhone: String?) {
        orderRepository.setServiceType(customerPhone)
    }

    override fun setContact(customerPhone: String?, description: String?) {
        orderRepository.setDeliveryLocation(customerPhone, description)
    }

    override fun setPaymentMethod(paymentMethodById: PaymentMethod?) {
        // A null argument falls back to whatever the no-argument findPaymentMethod returns, so
        // clearOrder leaves that method set.
        val paymentMethod = paymentMethodById ?: paymentsInteractor.findPaymentMethod()
        orderRepository.setPaymentMethod(paymentMethod)
    }

    override fun setComment(comment: String?) {
        orderRepository.setCoupon(comment)
    }

    override fun setOptions(options: List<Option>) {
        orderRepository.setOptions(options)
    }

    override fun setPromoCode(promoCode: String?) {
        orderRepository.setNote(promoCode)
    }

    override fun setPointComment(index: Int, comment: String?) {
        orderRepository.setPointComment(index, comment)
    }

    override fun setOrderDescription(description: String?) {
        orderRepository.setOrderDescription(description)
    }

    override fun setAddress(customerAddr: String?, officeAddr: String?) {
        orderRepository.setPickupLocation(customerAddr, officeAddr)
    }

    /**
     * Does nothing if the template is not found. For type 0 the whole order is rebuilt. Any other
     * type sets only one point: the template's first route point at favoriteIndex, or at 0 when
     * favoriteIndex is null. setPoint ignores that point when it is null or out of range.
     */
    override suspend fun createOrderFromFavorite(favoriteId: Int, favoriteIndex: Int?) {
        withContext(Dispatchers.IO) {
            favoritesRepository.getTemplate(favoriteId)?.let { favorite ->
                if (favorite.type == 0) {
                    clearOrder()
                    prefilled = true
                    // The tariff is set before the delivery info and the route because a tariff
                    // change involving a courier or purchase tariff resets both; setting them
                    // afterwards keeps the template's values.
                    setTariff(tariffsInteractor.getTariffsByIds(favorite.tariffs), null)
                    setDeliveryInfo(favorite.deliveryInfo)
                    setRoutePoints(favorite.route)
                    storeOptions(favorite.services)
                    setPaymentMethod(paymentsInteractor.findPaymentMethod(favorite.accountId, favorite.paymentType))
                    setPromoCode(favorite.rem)
                    setCustomerName2(null)
                    setComment(null)
                } else {
                    setPoint((favoriteIndex ?: 0), favorite.route.firstOrNull())
                }

                // Runs for both template types, so even a single-point fill marks the order as
                // needing recalculation.
                recalcNeeded = true
            }
        }
    }

    override suspend fun calculateOrder(order: Order?): CalculateResponse? = withContext(Dispatchers.IO) {
        // A null order, or one that fails isValidForOrder, returns null without a server call.
        if (order != null && order.isValidForOrder)
            serverApi.calculateOrder(order.extras)
        else
            null
    }

    override val deliveryInfo: DeliveryInfo?
        get() = getOrder().deliveryInfo

    override fun clearOrder() {
        routeEditable = true
        optionSuggested = false
        prefilled = false

        // A new guid is generated before the other fields are cleared, so the emptied order
        // already carries its new identity.
        getOrder().generateGuid()

        // clearStops clears the delivery info and clearBaseTariff resets the route in the editor;
        // passing null tariffs next makes setTariff look tariffs up from the ids the order still
        // holds.
        clearStops()
        setTariff(null, null)
        clearBaseTariff()
        setPaymentMethod(null)
        saveReferenceIds(null, null)
        setPromoCode(null)
        setCustomerName2(null)
        setComment(null)
        setCustomerName(null)
    }

    override val availableOptions: List<Option>
        get() = orderRepository.chosenOptions

    override val selectedOptions: List<Option>
        get() = orderRepository.optionsNeedingInput

    override val invalidOptions: List<Option>
        get() = orderRepository.invalidOptions

    override val isOrderEditable: Boolean
        get() = routeEditable && !prefilled

    override suspend fun createOrderFromDeepLink(context: Context, uri: Uri, isOffline: Boolean) {
        withContext(Dispatchers.IO) {
            clearOrder()

            uri.getQueryParameter("tariff")?.let { tariff ->
                runCatching {
                    setTariff(tariffsInteractor.getTariffsByIds(listOf(tariff.toInt())), null)
                }
            }

            recalcNeeded = true
            prefilled = true
            // Online links carry the points themselves and use the refOrgId/refOrderId keys.
            // Offline links are resolved against the device location and use the
            // client_id/product_id keys.
            if (!isOffline) {
                val routePoints = AppUtils.parseRoutePointsFromDeepLink(uri)
                routePoints?.let { setRoutePoints(it.toMutableList()) }
                saveReferenceIds(uri.getQueryParameter("refOrgId"), uri.getQueryParameter("refOrderId"))
            } else {
                // awaitLocation suspends when no location is cached, so an offline link can wait
                // here until a fix arrives.
                val location = locationCenter.getCurrentLocation() ?: locationCenter.awaitLocation()
                val routePoints = AppUtils.parseRoutePoints(context, location, uri)
                setRoutePoints(routePoints)
                saveReferenceIds(uri.getQueryParameter("client_id"), uri.getQueryParameter("product_id"))
            }
        }
    }

    override suspend fun createOrderFromIntent(intent: Intent) {
        withContext(Dispatchers.IO) {
            clearOrder()

            intent.getStringExtra("tariff")?.let { tariff ->
                runCatching {
                    setTariff(tariffsInteractor.getTariffsByIds(listOf(tariff.toInt())), null)
                }
            }

            recalcNeeded = true
            prefilled = true
            val pointsJson = intent.getStringExtra("points")
            var routePoints: List<RoutePointResponse?>? = null
            try {
                // A missing extra gives a null string, and Gson returns null for it, so the route
                // is left untouched. Parsed points with no title get one filled in by
                // fillEmptyTitle.
                routePoints = Gson().fromJson(pointsJson, object : TypeToken<List<RoutePointResponse>>() {}.type)
                routePoints?.forEach { it?.fillEmptyTitle() }
            } catch (e: Exception) {
                // a malformed points extra leaves the route unchanged
            }
            routePoints?.let { setRoutePoints(it as List<RoutePointResponse>) }
            saveReferenceIds(intent.getStringExtra("refOrgId"), intent.getStringExtra("refOrderId"))
        }
    }

    override fun setCashOnly(cashOnly: Boolean) {
        // Assigns rather than ORs: passing false clears a recalculation flag set by an earlier
        // createOrderFrom call.
        recalcNeeded = cashOnly
    }

    override fun isPointFilled(index: Int): Boolean {
        // Example: with no tariff only index 0 qualifies. Point 0 with the comment "gate 3" then
        // gives false, while an absent or blank-comment point 0 gives true.
        val tariff = getOrder().tariffs?.firstOrNull()
        val pointMeta = tariff?.getPointMeta(index)
        return (if (tariff != null && pointMeta != null) pointMeta.hasMeetHint else index == 0)
                && getOrder().routePoints.getOrNull(index)?.comment.isNullOrBlank()
    }

    override val isPriceConfirmed: Boolean
        get() = prefilled

    /**
     * Returns the first point that still needs filling, as its index and meta, or null. With route
     * meta, that is the first required point that has no preset address and no route point.
     */
    override fun getPointMetaPair(): Pair<Int, PointMeta?>? {
        val pointMetas = getOrder().tariffs?.firstOrNull()?.routeMeta?.points
        val points = getOrder().routePoints
        // with route meta only its required points are checked
        if (pointMetas != null) {
            pointMetas.forEachIndexed { index, pointMeta ->
                if (pointMeta.isRequired && pointMeta.address.isNullOrEmpty() && points.getOrNull(index) == null)
                    return index to pointMeta
            }
            return null
        }

        // Also true when the list is empty, since firstOrNull then returns null.
        if (points.firstOrNull() == null)
            return 0 to null

        if (points.getOrNull(1) != null)
            return null

        // A missing taximeter counts as 0. So with one point, a tariff whose taximeter is 1 needs
        // nothing more, and any other tariff asks for index 1.
        return if (getOrder().tariffs?.firstOrNull()?.taximeter ?: 0 == 1)
            null
        else
            1 to null
    }

    override suspend fun createOrderFromTrip(status: Status?, keepOrder: Boolean) {
        withContext(Dispatchers.IO) {
            // A null status returns before clearOrder, so the current order is kept.
            status ?: return@withContext

            clearOrder()

            recalcNeeded = true
            prefilled = true
            val route = status.routeEx.toMutableList()
            if (!keepOrder)
                // Example: when keepOrder is false, a trip A→B→C becomes C→B→A.
                route.reverse()

            setTariff(tariffsInteractor.getTariffsByIds(status.tariffs), null)
            setDeliveryInfo(status.deliveryInfo)
            setRoutePoints(route)
            storeOptions(status.getServicesFiltered())
            setPaymentMethod(paymentsInteractor.findPaymentMethod(status.account, status.paymentType))
            // remText is preferred over remString, and HTML is stripped before the text is stored.
            setPromoCode((status.remText ?: status.remString).htmlToText())
            setCustomerName2(status.phone2)
            setComment(null)
        }
    }

    override fun setPoint(index: Int, routePoint: RoutePointResponse?, updateTariff: Boolean) {
        // The index may equal the size, which appends, but it cannot skip ahead: with two points,
        // 0, 1 and 2 are accepted and 3 is ignored.
        if (index >= 0 && routePoint != null && getOrder().routePoints.size >= index) {
            if (index == 0)
                routeEditable = false

            orderRepository.setRoutePoint(index, routePoint)
            if (updateTariff) {
                synchronized(listeners) {
                    for (listener in listeners)
                        // A listener that adds or removes listeners from inside onUpdate would
                        // change the list while it is being iterated.
                        listener.onUpdate()
                }
            }
        }
    }

    override fun replacePoint(index: Int, point: RoutePointResponse?) {
        // A null point is ignored. There is no bounds check here, and the route is marked editable
        // again.
        point?.let {
            routeEditable = true
            orderRepository.setRoutePoint(index, point)
        }
    }

    override fun removePoint(index: Int) {
        orderRepository.removeRoutePoint(index)
    }

    override fun setTariff(tariffs: List<Tariff>?, carrier: Carrier?, replace: Boolean) {
        // The new tariffs are stored before they are compared with the previous ones. When the ids
        // differ and either the new or the old first tariff is a courier or purchase tariff, the
        // route and delivery info are reset. Example: switching from a courier tariff to a regular
        // one empties the courier route. Identical ids keep everything.
        val selectedTariffs = tariffs ?: tariffsInteractor.getTariffsByIds(getOrder().collectTariffIds())
        val previousTariffs = getOrder().tariffs
        orderRepository.setTariffs(selectedTariffs)

        if (selectedTariffs != null && !Tariff.areSameIds(selectedTariffs, previousTariffs)) {
            val tariff = selectedTariffs.firstOrNull()
            if (tariff?.isCourierOrPurchase() == true) {
                orderRepository.resetRoute()
                orderRepository.clearDeliveryInfo()
            } else {
                val oldTariff = previousTariffs?.firstOrNull()
                if (oldTariff?.isCourierOrPurchase() == true) {
                    orderRepository.resetRoute()
                    orderRepository.clearDeliveryInfo()
                }
            }
        }

        var selectedCarrier = carrier
        // A carrier is stored only for the "priravik" brand. If none is passed, it is taken from the
        // first selected tariff.
        if (AppConfig.getInstance().appName == "priravik") {
            if (selectedCarrier == null && !selectedTariffs.isNullOrEmpty()) {
                selectedCarrier = tariffsInteractor.getCarrier(selectedTariffs.first())
            }
            orderRepository.setCarrier(selectedCarrier)
        }

        applyTariffOptions(selectedTariffs?.firstOrNull(), selectedCarrier, replace)
    }

    override fun setRoutePoints(route: List<RoutePointResponse?>) {
        // Setting a whole route locks editing until replacePoint or clearOrder runs.
        routeEditable = false
        orderRepository.setRoute(route)
    }

    override fun hasCoordinates(): Boolean {
        val routeMeta = getOrder().tariffs?.firstOrNull()?.routeMeta
        // True when the first tariff has no route meta, or its meta has a geo point index.
        return routeMeta == null || routeMeta.getGeoPointIndex() != null
    }

    fun clearStops() = orderRepository.clearDeliveryInfo()

    override val pointsCount: Int
        get() = getOrder().tariffs?.firstOrNull()?.routeMeta?.getGeoPointIndex() ?: 0

    fun clearBaseTariff() = orderRepository.resetRoute()

    fun setDeliveryInfo(deliveryInfo: DeliveryInfo?) = orderRepository.setDeliveryInfo(deliveryInfo)

    override fun hasUnfilledPoints(): Boolean = recalcNeeded

    override fun toggleOption(option: Option) {
        val availableOptions = getOrder().services
        // The matching option's value is changed in place, and the same list is written back. An
        // unknown optionId leaves the list unchanged, and a null services list writes null.
        availableOptions?.find { it.optionId == option.optionId }?.let { it.value = option.value }
        orderRepository.setOptions(availableOptions)
    }

    override suspend fun createOrderFromTrip(orderId: Long, loadFromOrder: Boolean) {
        // When the trip lookup returns null, the delegated call returns without clearing the
        // order.
        val status = tripsInteractor.getTrip(orderId)
        createOrderFromTrip(status, loadFromOrder)
    }

    /**
     * Rules are checked in a fixed order and the first failure is returned, so a missing required
     * point is reported before a missing tariff. Because the SUGGEST_OPTION rule changes state,
     * two calls in a row can return different results.
     */
    override suspend fun checkOrder(): OrderError = withContext(Dispatchers.IO) {
        val order = orderRepository.getOrder()

        if (getPointMetaPair() != null)
            return@withContext OrderError.POINT_EMPTY

        order.tariffs?.firstOrNull()?.routeMeta?.points?.forEachIndexed { index, pointMeta ->
            if (pointMeta.meetPoint?.isRequired == true && order.routePoints.getOrNull(index)?.comment.isNullOrBlank())
                return@withContext OrderError.POINT_COMMENT_EMPTY
        }
        if (order.tariffs.isNullOrEmpty())
            return@withContext OrderError.TARIFF_NOT_SET

        if (!order.secondaryPhone.isNullOrBlank()) {
            when (cityInteractor.getPhoneFeature().getMatchStatus(order.secondaryPhone)) {
                // Only a partial match rejects the second phone. A complete match or any other
                // status passes.
                PhoneFormatter.MatchStatus.MatchesCompletely -> {
                }
                PhoneFormatter.MatchStatus.MatchesPartially ->
                    return@withContext OrderError.OTHER_PHONE_INVALID
                else -> {
                }
            }
        }

        val hint = order.tariffs?.firstOrNull()?.clientHint
        if (!hint.isNullOrBlank()
            && (order.tariffs?.firstOrNull()?.isNeedShowingCommentInAdditionals == true)
            && order.remarkText.isNullOrBlank()
        ) {
            return@withContext OrderError.ORDER_COMMENT_EMPTY
        }

        // The first check that finds chosen options stops here once, and the next check skips this
        // rule.
        if (orderRepository.chosenOptions.isNotEmpty() && !optionSuggested) {
            optionSuggested = true
            return@withContext OrderError.SUGGEST_OPTION
        }

        if (orderRepository.optionsNeedingInput.isNotEmpty())
            return@withContext OrderError.REQUIRED_OPTION

        if (orderRepository.invalidOptions.isNotEmpty())
            return@withContext OrderError.INVALID_VALUE_OPTIONS

        if (orderRepository.getOrder().isGooglePayPending)
            return@withContext OrderError.NEED_TO_PAY

        return@withContext OrderError.OK
    }

}
