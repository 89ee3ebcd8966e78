/*
 * Edits one existing order, held as a single mutable Status that createJob loads from the cached
 * trip list or from the trips interactor. Route, options, delivery contacts and payment data are
 * changed in place on that Status, and each route change ends with prepareRoute. Tariff-dependent
 * answers come from the tariffs whose ids the Status lists. Network calls for price calculation
 * and order creation work on a clone of the Status and send their results to the view. createJob
 * must set the Status first: before that most methods return null or defaults, and the ones using
 * !! throw.
 */
package com.priravik.priravik.feature.edittrip

import android.content.Context
import android.content.Intent
import com.google.android.gms.wallet.PaymentData
import com.priravik.priravik.base.ContextHolder
import com.priravik.priravik.base.Presenter
import com.priravik.priravik.debugstorage.TagStorage
import com.priravik.priravik.util.asReference
import com.priravik.priravik.feature.options.deliveryScreenOptions
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.GeoInteractor
import com.priravik.priravik.interactor.PaymentInteractor
import com.priravik.priravik.interactor.TariffInteractor
import com.priravik.priravik.interactor.TripsInteractor
import com.priravik.priravik.payments.googlepay.getToken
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
import com.priravik.priravik.struct.route_meta.create
import com.priravik.priravik.struct.status.Status
import com.priravik.priravik.util2.NotificationCenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EditTripPresenterImpl(
    private val authInteractor: AuthInteractor,
    private val tripsInteractor: TripsInteractor,
    private val cityInteractor: GeoInteractor,
    private val paymentsInteractor: PaymentInteractor,
    private val tariffsInteractor: TariffInteractor,
    private val notificationCenter: NotificationCenter,
    private val memoryCache: TagStorage,
    editTripView: EditTripPresenterView
) : Presenter<EditTripPresenterView>(asReference(editTripView), editTripView),
    EditTripView {

    /**
     * The order being edited. Assigned only through setStatus, which also prepares the route
     * again.
     */
    private var status: Status? = null
    /**
     * Latest price calculation. It is cancelled before a new one starts, so an older result does
     * not overwrite a newer one.
     */
    private var calculateJob: Job? = null
    /**
     * Payment type captured the first time hideRouteError runs for an authorized order. getCount
     * compares the current type against it.
     */
    private var initialPaymentMethod: String? = null

    /**
     * Result of the last finished calculation. It is null before any calculation and whenever
     * calculateTrip returned null.
     */
    private var calculateResponse: CalculateResponse? = null

    /**
     * Recalculates the price on IO. Buttons show loading first and are released either when no
     * calculation is possible or after the response arrives.
     */
    override fun hideProgress() {
        calculateJob?.cancel()
        calculateJob = launch(Dispatchers.IO) {
            withView {
                setButtonsEnabled(
                    isLoading = true,
                    isSuccess = false
                )
                val status = getStatus()
                if (status == null || !isPaymentAvailable()) {
                    setButtonsEnabled(
                        isLoading = false,
                        isSuccess = false
                    )
                    return@withView
                }
                // The request map is built from a snapshot, so edits made on the Status while the
                // request runs do not change it.
                val s = status.clone()
                val method = paymentsInteractor.findPaymentMethod(
                    s.account,
                    s.paymentType
                )
                val map = s.toRequestMap(method)
                val calculateTrip = tripsInteractor.calculateTrip(map)
                // Success needs a response with a non-blank price string. A null response or an
                // empty price keeps the buttons in the not-success state.
                val priceIsShowed =
                    calculateTrip != null && !calculateTrip.priceString.isNullOrBlank()
                setButtonsEnabled(
                    isLoading = false,
                    isSuccess = priceIsShowed
                )
                calculateTrip?.pushMessage?.let {
                    notificationCenter.processNewMessage(it)
                }
                calculateResponse = calculateTrip
                showCalculation(calculateTrip)
            }

        }
    }

    override fun getTitle(): String? {
        return getStatus()?.pointEditingAlert
    }

    override fun clearDeliveryInfo() {
        getStatus()?.deliveryInfo = null
    }

    override fun findCarrier(tariff: Tariff): Carrier? {
        return tariffsInteractor.getCarrier(tariff)
    }

    override fun getCalculation(): CalculateResponse? {
        return calculateResponse
    }

    /**
     * With no tariff categories cached, the view gets onRetry, and onClose is called once the
     * tariffs interactor reports an update. With categories already present, onClose is called at
     * once.
     */
    override fun showCarriers() {
        val routeStates = getRouteStates()
        if (routeStates.isNullOrEmpty()) {
            launch(Dispatchers.IO) {
                launchWithView(getScope()) {
                    onRetry()
                }
                tariffsInteractor.setUpdateListener {
                    launchWithView(getScope()) {
                        onClose()
                    }

                }
            }
        } else {
            launchWithView(getScope()) {
                onClose()
            }
        }
    }

    override fun updatePoint(index: Int, point: RoutePointResponse?) {
        getStatus()?.apply {
            // Indexes outside routeEx are ignored silently, e.g. index 3 on a three-slot route. A
            // null point clears the slot without removing it.
            if (routeEx.isNotEmpty() && index < routeEx.size && index >= 0) {
                routeEx[index] = point
                prepareRoute()
            }
        }
    }

    /**
     * Applies values another screen stored in memoryCache under the NEED_READ_OPTIONS flag. The
     * flag is removed first, so they are applied only once.
     */
    override fun closeScreen() {
        if (memoryCache.get("NEED_READ_OPTIONS") == true) {
            memoryCache.remove("NEED_READ_OPTIONS")
            memoryCache.get("OPTIONS")?.let {
                getStatus()?.setServicesEx(it as MutableList<Option>?, true)
            }
            getStatus()?.setSelectedOption(memoryCache.get("COMMENT") as String?)
            getStatus()?.setPhone2(memoryCache.get("OTHER_PHONE") as String?)

        }
    }

    /**
     * Collects filtered options whose value fails validation. Without a Status the list is empty.
     */
    override fun getInvalidOptions(): MutableList<Option> {
        val result = mutableListOf<Option>()
        getStatus()?.getServicesFiltered(true)
            ?.forEach {
                if (!it.isValueValid)
                    result.add(it)
            }
        return result
    }


    /**
     * Requires a Status. Without tariffs each waypoint is wrapped by create. Otherwise the first
     * tariff supplies per-index meta. A "delivery" meta is changed in place: its address becomes
     * the delivery info text and its subtitle lists options with non-blank values, joined by CRLF.
     * An option named Weight with value 2 and no currency gives "Weight 2 ".
     */
    override fun getRoutePoints(): MutableList<RoutePoint> {
        val statusEx = getStatus()!!.routeEx

        val isCourier = getTariffs()?.firstOrNull()

        val result = mutableListOf<RoutePoint>()
        statusEx.forEachIndexed { index, waypoint ->

            if (isCourier == null) {
                result.add(create(waypoint))
            } else {
                val pointMeta = isCourier.getPointMeta(index)
                pointMeta?.let {
                    if (pointMeta.type == "delivery") {
                        val deliveryInfo1 = getStatus()?.deliveryInfo
                        pointMeta.address = deliveryInfo1?.info
                        val promotionServices =
                            getStatus()?.getServicesFiltered()
                        pointMeta.subtitle = promotionServices?.deliveryScreenOptions
                            ?.filter { it.value.isNullOrBlank().not() }
                            ?.joinToString("\r\n") {
                                "${it.name} ${it.value} ${if (it.isShowCurrency) getCurrency() else ""}"
                            }
                        result.add(RoutePoint(pointMeta))
                    } else
                        result.add(create(waypoint, it))
                } ?: result.add(create(waypoint))
            }


        }

        return result

    }

    override fun getRouteStates(): List<TariffCategory>? {
        return tariffsInteractor.getTariffs(-1)
    }


    /**
     * Puts a clone of the Status under ORDER_OBJECT, so a change made elsewhere does not touch the
     * order edited here.
     */
    override fun openMap(context: Context) {
        val order = getStatus()!!.clone()
        memoryCache.put("ORDER_OBJECT", order)
    }

    override fun getStatus(): Status? {
        return status
    }

    /**
     * Reads the first tariff's isCourierOrPurchase and is false when there is no tariff.
     */
    override fun isLoading(): Boolean {
        return getTariffs()?.firstOrNull()?.isCourierOrPurchase ?: false
    }

    override fun getDeliveryInfo(): DeliveryInfo? {
        return getStatus()?.deliveryInfo
    }

    private fun getCurrency(): String {
        return memoryCache.get("CURRENCY") as String? ?: ""
    }

    /**
     * Only answers when the first tariff is courier. The return inside let leaves the method with
     * the sender or recipient pair. Missing delivery info falls through to null.
     */
    override fun getPriceRange(isSender: Boolean): Pair<String?, String?>? {
        return if (isRouteReady()) {
            if (isSender) {
                getDeliveryInfo()?.let {
                    return Pair(it.senderName, it.senderPhone)
                }
            } else {
                getDeliveryInfo()?.let {
                    return Pair(it.recipientName, it.recipientPhone)
                }
            }
            null
        } else
            null
    }

    override fun isRouteReady(): Boolean {
        return getTariffs()?.firstOrNull()?.isCourier ?: false

    }

    /**
     * Writes the name and phone into either the sender or the recipient fields, creating
     * DeliveryInfo when absent. Without a Status nothing is stored.
     */
    override fun showDialog(
        isSender: Boolean,
        recipientName: String?,
        recipientPhone: String?
    ) {
        val status = getStatus()
        status?.deliveryInfo?.let {
            if (isSender) {
                it.senderName = recipientName
                it.senderPhone = recipientPhone
            } else {
                it.recipientName = recipientName
                it.recipientPhone = recipientPhone
            }
        } ?: run {
            status?.deliveryInfo = DeliveryInfo()
            if (isSender) {
                status?.deliveryInfo?.senderName = recipientName
                status?.deliveryInfo?.senderPhone = recipientPhone
            } else {
                status?.deliveryInfo?.recipientName = recipientName
                status?.deliveryInfo?.recipientPhone = recipientPhone
            }
        }

    }

    /**
     * Stores the text as delivery info, creating DeliveryInfo first if needed.
     */
    override fun showError(info: String?) {
        getStatus()?.deliveryInfo?.let {
            it.info = info
        } ?: run {
            getStatus()?.deliveryInfo = DeliveryInfo()
            getStatus()?.deliveryInfo?.info = info

        }
    }


    override fun getTariffs(): List<Tariff>? {
        return tariffsInteractor.getTariffsByIds(getStatus()?.tariffs)
    }

    /**
     * Collects filtered options that are required but have no value.
     */
    override fun getSelectedOptions(): MutableList<Option> {
        val result = mutableListOf<Option>()
        getStatus()?.getServicesFiltered(true)?.forEach {
            if (it.isRequiredEmpty)
                result.add(it)
        }
        return result
    }

    override suspend fun loadCountry(): Country? {
        return withContext(Dispatchers.IO) {
            cityInteractor.getCurrentCountry()
        }
    }

    /**
     * A non-blank Google Pay token is stored in the external options and the order is created. A
     * blank token only dismisses the view.
     */
    override fun submitPayment(paymentData: PaymentData) {
        val paymentInformation = paymentData.getToken()
        if (!paymentInformation.isBlank()) {
            setExternalOptionsValue(paymentInformation)
            onRouteChanged()
        } else {
            launchWithView(getScope()) {
                dismiss()
            }
        }
    }

    /**
     * True when the first slot is filled and some tariff has isTaximeter equal to 1, or when there
     * are at least two slots and any of them is filled. [A] with a taximeter tariff gives true;
     * [A] without one gives false; [null, B] gives true.
     */
    override fun isPaymentAvailable(): Boolean {
        val tariffs = tariffsInteractor.getTariffsByIds(getStatus()?.tariffs)
        val hasTaximeterTariffs = tariffs?.firstOrNull() { it.isTaximeter == 1 } != null
        return run {
            val status = getStatus()
            when {
                status != null -> {
                    (status.routeEx.size >= 1 &&
                            status.routeEx.firstOrNull() != null &&
                            hasTaximeterTariffs) ||
                            (status.routeEx.size >= 2 &&
                                    status.routeEx.filterNotNull().isNotEmpty())
                }

                else -> false
            }
        }
    }

    /**
     * Defaults to true when no tariff resolves.
     */
    override fun isEditable(): Boolean {
        val tariff = tariffsInteractor.getTariffsByIds(getStatus()?.tariffs)?.firstOrNull()
        return tariff?.isNeedShowingCommentInAdditionals ?: true
    }

    override fun findCurrentState(): TariffCategory? {
        return tariffsInteractor.getTariffById(getStatus()!!.tariffs?.firstOrNull())
    }

    /**
     * Slot 0 is only nulled, so the route keeps its first position. Other indexes are removed and
     * later points shift down. The index must lie within routeEx.
     */
    override fun removePoint(index: Int) {
        val status = getStatus()

        if (status != null) {
            if (index == 0) {
                status.routeEx[0] = null
            } else {
                status.routeEx.removeAt(index)
            }
            prepareRoute()
        }
    }

    override fun prepareRoute(withSyncStop: Boolean) {
        val status = getStatus()
        if (status == null)
            return
        tripsInteractor.prepareRoute(status, getTariffs(), withSyncStop)
    }

    /**
     * The list must be an ArrayList, or the cast throws. It is stored by reference, not copied.
     */
    override fun setPoints(points: List<RoutePointResponse>) {
        getStatus()?.let {
            it.routeEx = points as ArrayList<RoutePointResponse?>
            prepareRoute()
        }
    }

    /**
     * Returns the first point whose meta is required but which has neither an address nor a
     * location. A point without meta switches to findDefault. findDefault returns (0, null) for an
     * empty first point and (1, null) for an empty second point, except with a taximeter tariff;
     * otherwise null.
     */
    override fun findPointMeta(): Pair<Int, PointMeta?>? {
        fun findDefault(points: List<RoutePoint>): Pair<Int, PointMeta?>? {
            val first = points.firstOrNull()
            return if (first?.point == null) {
                Pair(0, null)
            } else {
                val second = points.getOrNull(1)
                if (second?.point == null) {
                    if (getTariffs()?.firstOrNull()?.isTaximeter == 1) {
                        null
                    } else
                        Pair(1, null)
                } else
                    null
            }
        }

        val routePoints = getRoutePoints()
        routePoints.forEachIndexed { index, point ->
            point.meta?.let { meta ->
                if (meta.isRequired && (meta.address.isNullOrEmpty() && point.point == null)) {
                    return Pair(index, point.meta)
                }
            } ?: return findDefault(routePoints) // a point without meta switches to the check of the first two points
        }
        return null
    }


    fun setExternalOptionsValue(paymentInformation: String) {
        getStatus()?.externalOptions?.setPaymentDataValue(paymentInformation)
    }

    override fun onRouteChanged() {
        launchWithView(getScope()) {
            // Qualified so the presenter's Status is read inside the view scope.
            val status = this@EditTripPresenterImpl.getStatus() ?: return@launchWithView
            val s = status.clone()
            val method = paymentsInteractor.findPaymentMethod(
                s.account,
                s.paymentType
            )
            val map = s.toRequestMap(method)
            val response = tripsInteractor.createOrder(map)
            if (response != null) {
                showSuccessMessage(response)
            } else {
                showError()
            }
        }
    }

    /**
     * Returns a code in priority order: 1 for a missing required point, 2 for empty required
     * options, 3 for invalid values. Then 100 when the payment type differs from the captured one
     * and is "GooglePay", and 200 otherwise. Valid data going from cash to GooglePay gives 100.
     */
    override fun getCount(): Int {
        if (findPointMeta() != null)
            return 1
        if (getSelectedOptions().isNotEmpty())
            return 2
        if (getInvalidOptions().isNotEmpty())
            return 3

        if (initialPaymentMethod != getStatus()?.paymentType) {
            if (getStatus()?.paymentType == "GooglePay")
                return 100
            else
                return 200
        }

        return 200
    }

    override fun hideRouteError() {
        getStatus()?.let {
            // Works only for an order that has an id while the user is authorized. Payment methods
            // load for that order and for the class ids of its tariffs, and the view refreshes
            // when they arrive.
            if (it.id != null && authInteractor.isAuthorized()) {
                launchWithView(getScope()) { onDismiss() }
                if (initialPaymentMethod == null)
                    initialPaymentMethod = getStatus()?.paymentType
                val orderId = getStatus()!!.id
                val tariffs = getTariffs()?.map { it.classId }
                paymentsInteractor.loadPaymentMethods(
                    orderId,
                    tariffs,
                    onLoaded = {
                        launchWithView(getScope()) {
                            onRefresh()
                        }
                    }
                )
            }
        }
    }

    override fun <T : ContextHolder?> createJob(view: T?, params: Any?): Job {
        val intent = params as? Intent
        // With an Intent present the id is never null, because a missing extra yields -1.
        val orderID = intent?.getLongExtra("ride_id", -1)
        val createAddAddress = intent?.getBooleanExtra("open_add_address", false) ?: false
        // A view of another type gets the current job back with no work done.
        if (view !is EditTripPresenterView) return requireJob()
        // A Status already set is shown again, and the add-address flag is passed along.
        if (getStatus() != null) {
            view.showEmptyState()
            view.onTrip(getStatus(), createAddAddress)
        } else if (orderID != null) {
            val trips = memoryCache.get("Trips") as? List<Status>
            val status = trips?.firstOrNull() { it.id == orderID }
            if (status != null) {
                // The cached trip is cloned, so edits here leave the cached list untouched.
                setStatus(status.clone())
                view.onTrip(getStatus())
                view.dismiss()
                return requireJob()
            }
            view.showLoading()
            val job = getScope().launch(Dispatchers.IO) {
                // The trip status comes first. getTrip is the fallback when the status call
                // returns null.
                val statusIsotope = tripsInteractor.getTripStatus(orderID)
                if (statusIsotope == null)
                    setStatus(tripsInteractor.getTrip(orderID, true))
                else
                    setStatus(statusIsotope)
            }
            attachJob(job)
            // The completion handler also runs after cancellation or failure, so onTrip may
            // receive a null Status.
            job.invokeOnCompletion {
                launchWithView(getScope()) {
                    onTrip(this@EditTripPresenterImpl.getStatus())
                    dismiss()
                }
            }
        }
        return requireJob()

    }

    /**
     * Every assignment prepares the route again. For null, prepareRoute returns at once.
     */
    fun setStatus(status: Status?) {
        this.status = status
        prepareRoute()
    }

    /**
     * Empty slots count too.
     */
    override fun getPointCount(): Int = getStatus()?.routeEx?.size ?: 0

    override fun clearRoute() {
        getStatus()?.routeEx?.clear()
        prepareRoute()
    }

    @JvmName("scopeOf")
    private fun getScope() = scope

    /**
     * Stores the fetch job, so requireJob hands it back to the caller of createJob.
     */
    private fun attachJob(job: Job) {
        this.job = job
    }

    private fun requireJob(): Job = job

    companion object {

    }
}
