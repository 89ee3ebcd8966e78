/*
 * Runs the order screen. User edits (route points, options, tariffs, payment method, date,
 * contacts) go to orderInteractor, which holds the Order, and most of them end in calculate(),
 * which asks for a price and shows it on the view. setListener starts the screen: it shows the
 * points and date, may load payment methods and tariffs with callbacks, checks the first address
 * and calculates. Two job fields order the async work: calculateJob cancels the price request
 * before it, and makeOrderJob blocks a second order submission while one runs. The callbacks from
 * the interactors and the location receiver switch the city, show or hide address suggestions and
 * refresh the route list.
 */
package com.priravik.priravik.feature.main.order

import android.content.Context
import android.location.Location
import com.google.android.gms.wallet.PaymentData
import com.priravik.base.R
import com.priravik.priravik.analytics.OrderTracker2
import com.priravik.priravik.base.ContextHolder
import com.priravik.priravik.base.Presenter
import com.priravik.priravik.payments.googlepay.getToken
import com.priravik.priravik.debugstorage.TagStorage
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.CityInteractorListener
import com.priravik.priravik.interactor.FavoritesView
import com.priravik.priravik.interactor.GeoInteractor
import com.priravik.priravik.interactor.Listener
import com.priravik.priravik.interactor.OrderInteractor
import com.priravik.priravik.interactor.PaymentInteractor
import com.priravik.priravik.interactor.PaymentMethodsListener
import com.priravik.priravik.interactor.TariffInteractor
import com.priravik.priravik.interactor.TripsInteractor
import com.priravik.priravik.util.asReference
import com.priravik.priravik.util.orZero
import com.priravik.priravik.feature.options.OptionFilters
import com.priravik.priravik.messages.PaymentsCallback
import com.priravik.priravik.struct.CalculateResponse
import com.priravik.priravik.struct.Carrier
import com.priravik.priravik.struct.Country
import com.priravik.priravik.struct.DeliveryInfo
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.Order
import com.priravik.priravik.struct.PaymentMethod
import com.priravik.priravik.struct.RoutePointResponse
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.TariffCategory
import com.priravik.priravik.struct.route_meta.PointMeta
import com.priravik.priravik.struct.route_meta.RoutePoint
import com.priravik.priravik.struct.route_meta.create
import com.priravik.priravik.util2.DateFormats
import com.priravik.priravik.util2.AppUtils
import com.priravik.priravik.location.FirstLocationReceiver
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Implements the interactor listener interfaces so that payment, order, city and first-location
 * events come back here; the view is handed to the Presenter base both directly and through
 * asReference.
 */
class OrderPresenterImpl constructor(
        internal val context: Context?,
        private val authInteractor: AuthInteractor,
        internal val suggestAddressInteractor : FavoritesView,
        internal val orderInteractor: OrderInteractor,
        internal val tripsInteractor: TripsInteractor,
        private val cityInteractor: GeoInteractor,
        private val paymentsInteractor: PaymentInteractor,
        internal val orderAnalytics: OrderTracker2,
        private val memoryCache: TagStorage,
        private val firstLocationReceiver: FirstLocationReceiver,
        private val tariffsInteractor: TariffInteractor,
        orderView: OrderView2) :
        Presenter<OrderView2>(asReference(orderView), orderView),
        OrderPresenter,
        PaymentMethodsListener,
        Listener,
        CityInteractorListener,
        FirstLocationReceiver.FirstLocationListener
{

    // Holds the last result stored by calculate(); it is null until the first price request
    // finishes.
    override fun getCalculateResponse(): CalculateResponse? {
        return calculateResponse
    }

    // Route and date are shown at once, while payment methods and tariffs may load later and run
    // their callbacks when done. Address suggestion starts only inside the tariff callback, and
    // calculate() runs last with whatever order state exists at that moment.
    override fun setListener(view: OrderView2) {
        view.showRoutePoints(getRoutePoints())
        view.showDate(formatOrderTime(getOrderDate()))
        loadPaymentMethods {
            view.onRefresh()
        }
        loadTariffs {
            view.onClose()
            tryToStartGettingFirstAddress()
        }
        checkPendingFirstAddress()
        calculate()
    }

    // The location-based suggestion runs only when the view can create an order, the profile is
    // incomplete and the order has coordinates; in every other case the suggestion panel is shown
    // but collapsed for the current point count.
    fun tryToStartGettingFirstAddress() {
        launchWithView(scope) {
            if (it.canCreateOrder() && !authInteractor.isProfileComplete() && orderInteractor.hasCoordinates()) {
                suggestAddressInteractor.fetchLocationAndCheckSuggestAddress(orderInteractor.isOrderEditable)
            } else {
                suggestAddressInteractor.show()
                it.showAddressSuggestions(false, orderInteractor.pointsCount)
            }
        }
    }

    // A blank Google Pay token dismisses the flow without ordering; a non-blank one is stored on
    // the order and starts order placement through checkOrder().
    override fun onPaymentData(paymentData: PaymentData) {
        val paymentToken = paymentData.getToken()
        if (paymentToken.isBlank())
            launchWithView(scope) { it.onDismissed() }
        else {
            setPaymentToken(paymentToken)
            checkOrder()
        }
    }

    // route must not be empty, because route[0] is read. The points are stored first, so the city
    // check, the list refresh and the price all use the new route.
    override fun setRoutePoints(route: List<RoutePointResponse>) {
        launch(Dispatchers.Main) {
            orderInteractor.setRoutePoints(route)
            checkFirstAddress(route[0])
            updateRoutePoints()
            calculate()
        }
    }

    override fun setOptions(options: List<Option>) {
        orderInteractor.setOptions(options)
        // An order that is not yet valid is not priced, so options set early cause no request.
        if (getOrder().isValidForOrder) {
            calculate()
        }
    }

    override fun toggleOption(option: Option) {
        orderInteractor.toggleOption(option)
        // Only options that carry a price trigger a new price request.
        if (option.hasPrice() && getOrder().isValidForOrder) {
            calculate()
        }
    }

    override fun reloadOptions() {
        // One-shot handoff through the memory cache: the flag is removed before reading, so a
        // second call does nothing until the flag is set again. Comment and phone are applied even
        // when no OPTIONS entry exists, and then they are set to null.
        if (memoryCache.get("NEED_READ_OPTIONS") == true) {
            memoryCache.remove("NEED_READ_OPTIONS")
            val options = memoryCache.get("OPTIONS")
            if (options != null) {
                // The cast throws ClassCastException if the cached object is not a MutableList;
                // element types are not checked.
                @Suppress("UNCHECKED_CAST")
                setOptions(options as MutableList<Option>)
            }
            setComment(memoryCache.get("COMMENT") as String?)
            setOtherPhone(memoryCache.get("OTHER_PHONE") as String?)
        }
    }

    override fun setComment(c: String?) {
        orderInteractor.setPromoCode(c)
    }

    override fun setPhone(p: String?) {
        orderInteractor.setCustomerName2(p)
    }

    fun setOtherPhone(phone: String?) {
        orderInteractor.setCustomerName2(phone)
    }

    // Builds the display list. Each route point is paired by index with the point meta of the
    // first tariff, and with no tariff or no meta it falls back to the plain point. For example,
    // with points [A, B] and meta only for index 1 of type "delivery", the result is create(A) and
    // RoutePoint(meta1), where meta1 shows the delivery info instead of B. The delivery branch
    // writes address and subtitle into the meta object returned by the tariff.
    override fun getRoutePoints(): MutableList<RoutePoint> {
        val points = getOrder().routePoints.toList()
        val tariff = getOrder().tariffs?.firstOrNull()

        return mutableListOf<RoutePoint>().apply {
            for ((index, point) in points.withIndex()) {
                if (tariff == null) {
                    add(create(point))
                } else {
                    val meta: PointMeta? = tariff.getPointMeta(index)
                    if (meta == null) {
                        add(create(point))
                    } else {
                        if (meta.type != "delivery") {
                            add(create(point, meta))
                        } else {
                            // a delivery point shows the delivery details and the filled delivery options
                            meta.address = getOrder().deliveryInfo?.info
                            // Drops blank option values and joins the rest with CRLF, so "Box", ""
                            // and "Fragile" become "Box\r\nFragile"; when services is null the
                            // subtitle is null.
                            meta.subtitle = getOrder().services?.let { OptionFilters.getDeliveryScreenOptions(it) }
                                    ?.filter { item -> !item.value.isNullOrBlank() }
                                    ?.joinToString(separator = "\r\n") { item -> item.value.orEmpty() }

                            add(RoutePoint(meta))
                        }
                    }
                }
            }
        }
    }

    override fun getOptions(): List<Option> {
        return orderInteractor.selectedOptions
    }

    override fun isRoundTrip(): Boolean {
        return tariffsInteractor.hasTariffs()
    }

    override fun getRouteInfos(): List<TariffCategory>? = tariffsInteractor.getTariffs(-1)

    override fun getRouteInfo(): TariffCategory? {
        return tariffsInteractor.getTariffById(getOrder().tariffs?.firstOrNull()?.classId)
    }

    override fun getDeliveryInfo(): DeliveryInfo? {
        return orderInteractor.deliveryInfo
    }

    // A pair is returned only when the first tariff is a courier tariff and delivery info exists;
    // sender selects the sender fields, otherwise the recipient fields.
    override fun getContact(sender: Boolean): Pair<String?, String?>? {
        if (hasPromoCode()) {
            orderInteractor.deliveryInfo?.let {
                return if (sender) Pair(it.senderName, it.senderPhone) else Pair(it.recipientName, it.recipientPhone)
            }
        }

        return null
    }

    // False when the order has no tariffs.
    override fun hasPromoCode(): Boolean {
        return getOrder().tariffs?.firstOrNull()?.isCourier() ?: false
    }

    fun isCourierOrPurchase(): Boolean {
        return getOrder().tariffs?.firstOrNull()?.isCourierOrPurchase() ?: false
    }

    // Parses the stored date string in the user's time zone when the auth settings name one. A
    // blank or unparseable date gives null, which formatOrderTime shows as "now".
    override fun getOrderDate(): Date? {
        if (getOrder().date.isNullOrBlank()) return null

        return try {
            DateFormats.getFormat().apply {
                authInteractor.getAuthSettings()?.timeZoneName?.let { timeZone = TimeZone.getTimeZone(it) }
            }.parse(getOrder().date ?: "")
        } catch (t: Throwable) {
            null
        }
    }

    // Null means "now". Otherwise the calendar reads today's day of year in the user's time zone
    // before moving to the order time, so a date on that day of year gets the Today label and any
    // other date gets a formatted date. Without a context the result is an empty string.
    fun formatOrderTime(date: Date?): String {
        if (date == null) {
            return context?.getString(R.string.orderTimeNow) ?: ""
        }

        val calendar = Calendar.getInstance(Locale.US)
        authInteractor.getAuthSettings()?.timeZoneName?.let { calendar.timeZone = TimeZone.getTimeZone(it) }
        val today = calendar.get(Calendar.DAY_OF_YEAR)
        calendar.timeInMillis = date.time

        val dateStr = if (calendar.get(Calendar.DAY_OF_YEAR) == today) {
            context?.getString(R.string.Today) ?: ""
        } else {
            AppUtils.formatDate(context, calendar)
        }

        return context?.let { it.getString(R.string.orderTimeFmt, dateStr, AppUtils.formatTime(calendar, it)) } ?: ""
    }

    override fun isValid(): Boolean {
        // With no tariff the check defaults to true.
        return getOrder().tariffs?.firstOrNull()?.isNeedShowingCommentInAdditionals ?: true
    }

    override fun getOrder(): Order {
        return orderInteractor.order
    }

    override fun clearSelection() {
        memoryCache.put("ORDER_OBJECT", getOrder())
    }

    // Reverses the registrations made in showProgress, stops the first-location subscription, and
    // then collapses the suggestion panel through onLoadingStarted.
    override fun pause() {
        paymentsInteractor.removeListener(this)
        orderInteractor.addListener(this)
        suggestAddressInteractor.hide()
        firstLocationReceiver.unsubscribe(this@OrderPresenterImpl)
        onLoadingStarted()
    }

    override fun onLoadingStarted() {
        launchWithView(scope) { it.showAddressSuggestions(false, orderInteractor.pointsCount) }
    }

    // The chosen address is placed at index pointsCount, one past the current last point. It is
    // marked as user-initiated, so it is replaced and priced, and location tracking stops because
    // an address now exists.
    override fun onRoutePointChanged(address: RoutePointResponse) {
        firstLocationReceiver.unsubscribe(this)
        val itemPosition = orderInteractor.pointsCount
        setPoint(itemPosition, address, true, true)
        launchWithView(scope) { it.showAddressSuggestions(false, itemPosition) }
    }

    override fun onUpdate() {
        updateRoutePoints()
    }

    override fun onCitySelected() {
        // City known: suggestions open and GPS tracking stops. The next method is the opposite
        // case, where tracking starts so onFirstLocationReceived can pick a city.
        launchWithView(scope) {
            it.showAddressSuggestions(true, orderInteractor.pointsCount)
            firstLocationReceiver.unsubscribe(this@OrderPresenterImpl)
        }
    }

    override fun onCityNotFound() {
        launchWithView(scope) {
            it.showAddressSuggestions(false, orderInteractor.pointsCount)
            firstLocationReceiver.subscribe(this@OrderPresenterImpl)
        }
    }

    override fun onPaymentMethodsChanged(paymentMethods: List<PaymentMethod>?) {
        launchWithView(scope) {
            it.setPaymentMethod(getOrder().paymentMethod)
        }
    }

    // The city changes only when the resolved city differs from the user's current location id, so
    // the same city is not applied twice.
    override fun onFirstLocationReceived(location: Location) {
        launchWithView(scope) {
            val city = cityInteractor.getCityByLocation(null, location.latitude, location.longitude)
            if (city != null && city.id != authInteractor.getUser()?.location?.id) {
                authInteractor.changeCity(city, true)
            }
        }
    }

    private fun updateRoutePoints() {
        // The list is built before the launch, so the view gets the state from the moment of the
        // call.
        val points = getRoutePoints()
        launchWithView(scope) { it.showRoutePoints(points) }
    }

    // The method id (0 for null) and display type are saved to preferences. The view is then given
    // the order's payment method as read back after setting, not the argument.
    override fun setPaymentMethod(paymentMethod: PaymentMethod?) {
        launch(Dispatchers.Main) {
            context?.let {
                val editor = it.getSharedPreferences("priravik", Context.MODE_PRIVATE).edit()
                editor.putInt("method", paymentMethod?.id ?: 0)
                editor.putString("method_type", paymentMethod?.displayType)
                editor.apply()
            }

            orderInteractor.setPaymentMethod(paymentMethod)
            withView {
                it.setPaymentMethod(getOrder().paymentMethod)
            }
        }
    }

    suspend fun getCurrentCountry(): Country? {
        return withContext(Dispatchers.Main) {
            cityInteractor.getCurrentCountry()
        }
    }

    override fun setDateTime(start: Calendar, date: Date?) {
        launch(Dispatchers.Main) {
            selectDateCoroutine(date, start)
        }
    }

    // User-initiative edits replace the point and re-price. Other edits set the point and save the
    // suggestion location without re-pricing. The comment dialog opens for courier tariffs, or for
    // a non-user edit whose point is filled and needs a meet point.
    override fun setPoint(position: Int, point: RoutePointResponse?, fromUser: Boolean, userInitiative: Boolean) {
        launch(Dispatchers.Main) {
            if (userInitiative) {
                orderInteractor.replacePoint(position, point)
                calculate()
            } else {
                orderInteractor.setPoint(position, point)
                suggestAddressInteractor.saveLocationSelectedSuggestAddress()
            }

            onUpdate()

            if (fromUser) checkFirstAddress(point)

            val needShowCommentDialog = orderInteractor.isPointFilled(position)
            if (hasPromoCode() ||
                    (!userInitiative && needShowCommentDialog && isMeetPointAt(position))) {
                withView { it.showPointCommentDialog(position, true) }
            }
        }
    }

    override fun setPointComment(position: Int, carrierName: String?) {
        // The point comment can change the price, so a new request follows.
        orderInteractor.setPointComment(position, carrierName)

        // update price
        calculate()
    }

    override fun removePoint(position: Int) {
        launch(Dispatchers.Main) {
            orderInteractor.removePoint(position)
            updateRoutePoints()
            calculate()
        }
    }

    internal fun getCurrency(): String {
        // Empty string when no currency is cached.
        return memoryCache.get("CURRENCY") as String? ?: ""
    }

    fun setPaymentToken(token: String?) {
        orderInteractor.setCustomerName(token)
    }

    override fun showProgress() {
        paymentsInteractor.addListener(this)

        orderInteractor.removeListener(this)

        suggestAddressInteractor.setPresenter(this)
    }

    // Tariff meta decides when it defines a meet point. Otherwise only position 0 needs one, and
    // only when SMS is enabled: position 0 gives true and position 1 gives false.
    fun isMeetPointAt(position: Int): Boolean {
        getOrder().tariffs?.firstOrNull()?.getPointMeta(position)?.meetPoint?.let {
            return it.isRequired
        }

        return position == 0 && authInteractor.isSmsEnabled()
    }

    override fun recalculate() = calculate()

    override fun updatePrice() = calculate()

    override fun isLoading(): Boolean = calculateJob?.isActive == true

    override fun setDeliveryComment(comment: String) = orderInteractor.setOrderDescription(comment)

    // Cancels the previous request, so a slow old response cannot overwrite a newer one. A valid
    // order first shows the loading button state. Nothing is requested while the view is inactive.
    // The buttons unlock only when the response has a non-blank priceString, and any completion
    // cause, cancellation included, is printed.
    fun calculate() {

        calculateJob?.cancel()

        calculateJob = launch(Dispatchers.Main) {
            if (orderInteractor.order.isValidForOrder) {
                withView { it.setButtonsEnabled(true, false) }
            }

            withView {
                if (it.isActive().not()) return@withView

                val response = orderInteractor.calculateOrder(orderInteractor.order)
                calculateResponse = response

                val enabled: Boolean = response?.run { priceString.isNullOrBlank().not() } ?: false
                it.setButtonsEnabled(false, enabled)
                it.showCalculation(response)
            }
        }.also {
            it.invokeOnCompletion { cause -> cause?.printStackTrace() }
        }
    }

    // Shows progress when the view is an OrderView2 and returns the presenter's shared job for any
    // view.
    override fun <V : ContextHolder?> createJob(view: V?, param: Any?): Job {
        (view as? OrderView2)?.showProgress()
        return job
    }

    // Saves the selected class ids and the carrier id (0 when null) before applying them. When the
    // tariffs change and either the new or the previous first tariff is courier or purchase, the
    // suggestion interactor shows its error. The view refresh afterwards reads the updated order.
    override fun setTariffs(trips: List<Tariff>?, carrier: Carrier?) {
        launch(Dispatchers.Main) {
            context?.let {
                val editor = it.getSharedPreferences("priravik", Context.MODE_PRIVATE).edit()
                trips?.let { list ->
                    editor.putStringSet("tariffs", list.map { item -> item.classId.toString() }.toSet())
                }
                carrier?.let { item ->
                    editor.putInt("carrier", item.carrierId.orZero())
                }
                editor.apply()
            }

            val previousTrips = getOrder().tariffs
            if (trips != null && previousTrips != trips) {
                if (trips.firstOrNull()?.isCourierOrPurchase() ?: false) {
                    suggestAddressInteractor.showError()
                } else if (previousTrips?.firstOrNull()?.isCourierOrPurchase() ?: false) {
                    suggestAddressInteractor.showError()
                }
            }

            orderInteractor.setTariff(trips, carrier, false)

            loadPaymentMethods {
                launchWithView(scope) { it.onRefresh() }
            }

            tryToStartGettingFirstAddress()

            val order = getOrder()
            withView {
                it.setAddOns(getRouteInfos())
                it.showOptions(OptionFilters.getOrderScreenOptions(order.services))
                it.showRoutePoints(getRoutePoints())
            }
        }
    }

    override fun setContact(inSectionTo: Boolean, message: String?, address: String?) {
        // inSectionTo routes the two strings to setAddress; otherwise they go to setContact.
        if (inSectionTo) {
            orderInteractor.setAddress(message, address)
        } else {
            orderInteractor.setContact(message, address)
        }
    }

    override fun checkOrder() {
        // Ignores repeat taps while an order is being placed; on failure the handler re-enables
        // the order button.
        if (makeOrderJob?.isActive == true) return

        val coroutineExceptionHandler = CoroutineExceptionHandler { _, _ ->
            launchWithView(scope) { it.setButtonsEnabled(false, true) }
        }
        makeOrderJob = launch(Dispatchers.Main + coroutineExceptionHandler) {
            withView { it.showProgress() }
            makeOrderCoroutine()
        }
    }

    // Last price response, read by getCalculateResponse.
    private var calculateResponse: CalculateResponse? = null
    // Current price request; cancelled and replaced by each calculate() and read by isLoading().
    private var calculateJob: Job? = null
    // Current order submission; guards checkOrder against parallel runs.
    private var makeOrderJob: Job? = null

    // A null address is ignored; otherwise the city of the point becomes the user's city if it
    // differs.
    private fun checkFirstAddress(address: RoutePointResponse?) {
        launch(Dispatchers.Main) {
            if (address == null) return@launch
            val c = cityInteractor.getCityByRoutePoint(address)
            if (c != null && c.id != authInteractor.getUser()?.location?.id) {
                authInteractor.changeCity(c, true)
            }
        }
    }

    // Fetches only when no methods are cached and the user is authorized. After loading, it looks
    // up the order's method again by id and display type in the fresh list. When nothing needs
    // loading, done runs at once on the caller's thread.
    private fun loadPaymentMethods(done: () -> Unit) {
        val paymentMethods = paymentsInteractor.getPaymentMethods()
        if (paymentMethods.isNullOrEmpty() && authInteractor.isAuthorized()) {
            launchWithView(scope) { it.showPaymentLoader() }
            paymentsInteractor.loadPaymentMethods(tariffIds = getOrder().selectedIndexes) {
                val paymentMethod = orderInteractor.order.paymentMethod
                orderInteractor.setPaymentMethod(paymentsInteractor.findPaymentMethod(paymentMethod?.id, paymentMethod?.displayType))
                launchWithView(scope) { done() }
            }
        } else {
            done()
        }
    }

    private fun loadTariffs(done: () -> Unit) {
        // Ready tariffs call done directly. Otherwise they are reloaded, and the order's tariff is
        // cleared before done runs.
        if (!tariffsInteractor.isLoading() && tariffsInteractor.isSelectionEnabled()) {
            done()
        } else {
            tariffsInteractor.setLoading(false)
            launchWithView(scope) { }

            tariffsInteractor.loadTariffs {
                orderInteractor.setTariff(null, null, false)
                launchWithView(scope) { done() }
            }
        }
    }

    // routePoints[0] requires at least one point. The city check runs only while some point is
    // still unfilled.
    fun checkPendingFirstAddress() {
        if (orderInteractor.hasUnfilledPoints()) {
            checkFirstAddress(orderInteractor.order.routePoints[0])
            orderInteractor.setCashOnly(false)
        }
    }

    companion object
}
