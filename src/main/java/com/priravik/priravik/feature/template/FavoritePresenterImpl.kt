/*
 * Edits one saved favorite route template held in `template`, using favorites, tariff, payment and
 * auth interactors plus a shared key-value TagStorage. createJob reads the intent extras. It takes
 * the template from the cached "Favorites" list or fetches it, pads its route through prepareRoute
 * and shows it, and it starts payment-method and tariff loading. The route-editing methods change
 * `template.route` and then call prepareRoute, which trims the list or pads it with null slots
 * using the first tariff's route meta. getLocalizedTitle checks the name, addresses and meet-point
 * comments and turns the result into one localized message or null. The formEnabled flag switches
 * off padding and the meta-based checks; clearTariffs saves the template and refreshPrices deletes
 * it through the favorites interactor.
 */
package com.priravik.priravik.feature.template

import android.content.Context
import android.content.Intent
import com.priravik.base.R
import com.priravik.priravik.debugstorage.TagStorage
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.FavoritesInteractor
import com.priravik.priravik.interactor.GeoInteractor
import com.priravik.priravik.interactor.PaymentInteractor
import com.priravik.priravik.interactor.TariffInteractor
import com.priravik.priravik.base.ContextHolder
import com.priravik.priravik.base.Presenter
import com.priravik.priravik.util.Intents
import com.priravik.priravik.feature.options.OptionFilters
import com.priravik.priravik.struct.Carrier
import com.priravik.priravik.struct.DeliveryInfo
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.PaymentMethod
import com.priravik.priravik.struct.RoutePointResponse
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.TariffCategory
import com.priravik.priravik.struct.Template
import com.priravik.priravik.struct.route_meta.PointMeta
import com.priravik.priravik.struct.route_meta.RoutePoint
import com.priravik.priravik.struct.route_meta.create as createRoutePoint
import com.priravik.priravik.struct.route_meta.create as createRoutePointWithMeta
import java.util.Locale
import java.util.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Each TemplateView operation reads or edits the single `template` field. The route checks take
 * their rules from the first tariff that getTariffs returns, so changing the template's tariff ids
 * changes padding, validation and point building together.
 */
class FavoritePresenterImpl(
    private val favoritesInteractor: FavoritesInteractor,
    private val cityInteractor: GeoInteractor,
    private val paymentsInteractor: PaymentInteractor,
    private val authInteractor: AuthInteractor,
    private val memoryCache: TagStorage,
    private val tariffsInteractor: TariffInteractor,
    favoriteView: TemplateMessageView,
) : Presenter<TemplateMessageView>(Intents.asReference(view = favoriteView), favoriteView), TemplateView {

    /**
     * Marker color palette, null until setColors runs; pickAndMoveColor keeps the most recently
     * picked color in slot 0.
     */
    private var colors: MutableList<String>? = null

    /**
     * Set by createJob from the intent extra and reported through isRouteComplete.
     */
    private var isNewTemplate = false

    /**
     * When true, prepareRoute does nothing, getRoutePoints ignores tariff point meta and
     * getLocalizedTitle only checks that the first route slot is filled.
     */
    private var formEnabled: Boolean = false

    /**
     * @return pair of [index of the missing point, its meta]
     */
    private fun findMissingPoint(): Pair<Int, PointMeta?>? {
        // Points come from getRoutePoints, so delivery-type points already carry the address
        // copied from the template's delivery info.
        val routePoints = getRoutePoints()
        var hasPointWithoutMeta = false
        // Scans in order and returns the first point whose meta is required, whose address is
        // empty and which has no chosen point. The scan stops at the first point without meta, so
        // later points are not checked in this loop.
        for ((index, point) in routePoints.withIndex()) {
            val meta = point.meta
            if (meta == null) {
                hasPointWithoutMeta = true
                break
            }
            val isMissing = meta.isRequired && meta.address.isNullOrEmpty() && point.point == null
            if (isMissing) return index to point.meta
        }
        // every point has its meta and no required one is missing
        if (!hasPointWithoutMeta) return null

        // This is the fallback once some point lacked meta. An empty route, or a first point
        // flagged missing, yields (0, null). A second point that is present and not flagged yields
        // null. Otherwise the result is (1, null), unless the first tariff has taximeter equal to
        // 1, in which case nothing is reported.
        val firstPoint = routePoints.firstOrNull()
        if (firstPoint == null || firstPoint.isPointMissing) return 0 to null

        val secondPoint = routePoints.getOrNull(1)
        if (secondPoint != null && !secondPoint.isPointMissing) return null

        val enableTaximeterOnFailedRouting = getTariffs()?.firstOrNull()?.taximeter == 1
        return if (enableTaximeterOnFailedRouting) {
            null
        } else {
            1 to null
        }
    }

    /**
     * Read from the shared TagStorage under "CURRENCY"; getRoutePoints appends it to delivery
     * option lines whose option asks for currency.
     */
    private fun currencyCode(): String {
        return memoryCache.get("CURRENCY") as String? ?: ""
    }

    private var template = Template()

    /**
     * Stores the palette and gives the current template a random marker color only if it has none.
     * A template set later through setTemplate keeps its own color, so the order of these calls
     * matters.
     */
    fun setColors(colors: MutableList<String>?) {
        this.colors = colors

        if (getTemplate().markerColor.isNullOrBlank()) {
            getTemplate().markerColor = pickAndMoveColor()
        }
    }

    fun getColors() = colors

    fun isFormEnabled(): Boolean {
        return formEnabled
    }

    /**
     * Null when no palette is set; the list must not be empty, since Random.nextInt(0) throws.
     */
    fun pickRandomColor() = colors?.let {
        val rand = Random()
        it[rand.nextInt(it.size)]
    }

    /**
     * Example: palette [red, green, blue] with blue picked becomes [blue, green, red], and blue is
     * returned; with a null palette the result is null and nothing moves.
     */
    fun pickAndMoveColor(): String? {
        val color: String?

        pickRandomColor().apply {
            color = this
        }

        color?.apply(::moveColorToFront)

        return color
    }

    /**
     * A color that is not in the palette leaves the palette unchanged.
     */
    fun moveColorToFront(color: String) {
        colors?.let {
            val index = it.indexOf(color)
            if (index == -1) {
                return
            }

            // The picked color's slot takes the first color and slot 0 takes the picked color; the
            // list size never changes.
            it[index] = it[0]
            it[0] = color
        }
    }

    /**
     * Collects missing fields in the fixed order name, address, meet_point and turns them into one
     * localized message, or null when nothing is missing. The template's name may be generated
     * here as a side effect.
     */
    override fun getLocalizedTitle(context : Context): String? {
        var pointNeedingError: String? = null

        val missingFields = mutableListOf<String>()

        // Tries to build a name from the template's own data before reporting the name as missing.
        if (getTemplate().name.isNullOrBlank()) getTemplate().buildName()

        if (getTemplate().name.isNullOrBlank()) missingFields.add("name")

        // With the form off, a missing first point only records a message and the checks go on. A
        // missing point at index 1 or later returns its message at once, skipping the name and
        // meet-point results.
        if (!isFormEnabled()) {
            val missingPoint = findMissingPoint()
            if (missingPoint != null) {
                missingFields += "address"
                val pointMeta = missingPoint.second
                when (missingPoint.first) {
                    0 -> {
                        // For the first point, no meta gives the departure message. A meta with a
                        // non-blank address gives null, so the generic address message is used
                        // later. Otherwise the meta title, which must not be null, is lowercased
                        // into the SelectPoint text.
                        pointNeedingError = when {
                            pointMeta == null -> context.getString(R.string.SelectPointOfDepartureMsg)
                            !pointMeta.address.isNullOrBlank() -> null
                            else -> context.getString(
                                R.string.SelectPoint,
                                pointMeta.title!!.lowercase(Locale.getDefault())
                            )
                        }
                    }

                    // a missing destination or further point is reported right away
                    1 -> return when {
                        pointMeta == null -> context.getString(R.string.SelectDestinationMsg)
                        !pointMeta.address.isNullOrBlank() -> null
                        else -> context.getString(
                            R.string.SelectPoint,
                            pointMeta.title!!.lowercase(Locale.getDefault())
                        )
                    }

                    else -> return if (!pointMeta?.address.isNullOrBlank()) {
                        null
                    } else {
                        context.getString(
                            R.string.SelectPoint,
                            pointMeta?.title!!.lowercase(Locale.getDefault())
                        )
                    }
                }
            } else {
                pointNeedingError = null
            }
        } else {
            // With the form on, only an empty route or a null first slot counts as a missing
            // address.
            val isPointEmpty = getTemplate().route.size == 0 || getTemplate().route[0] == null
            if (isPointEmpty) {
                missingFields += "address"
            }
        }

        // Without point meta in the first tariff, the auth setting decides whether the first route
        // point needs a non-blank comment. With point meta, each index whose meet point is
        // required needs a non-blank comment in the route slot at that index. Each failing index
        // adds its own entry.
        val firstTariff = getTariffs()?.firstOrNull()
        val pointsMeta = firstTariff?.routeMeta?.points

        if (pointsMeta == null) {
            val entranceRequired = authInteractor.getAuthSettings()?.entranceRequired ?: false
            if (entranceRequired) {

                val isError =
                    getTemplate().route.size == 0 || getTemplate().route[0] == null || getTemplate().route[0]
                        ?.comment.isNullOrBlank()

                if (isError) missingFields += "meet_point"
            }

        } else {
            pointsMeta.forEachIndexed { index, pointMeta ->
                val required = pointMeta.meetPoint?.isRequired == true
                if (required) {
                    val isError =
                        getTemplate().route.getOrNull(index) == null || getTemplate().route.getOrNull(index)
                            ?.comment.isNullOrBlank()
                    if (isError) missingFields += "meet_point"
                }
            }
        }

        // Example: a blank name that buildName cannot fill, plus a departure point without meta,
        // gives [name, address] and the combined name-and-address message. So the departure text
        // in pointNeedingError is used only when address is the sole missing field; three entries
        // give one generic message.
        return when (missingFields.size) {
            0 -> null
            1 -> {
                when (missingFields.first()) {
                    "name" -> context.getString(R.string.specify_favorite_name)
                    "address" -> pointNeedingError ?: context.getString(R.string.specify_favorite_address)
                    "meet_point" -> context.getString(R.string.specify_favorite_meet_point)
                    else -> null
                }
            }

            2 -> {
                when (missingFields[0]) {
                    "name" -> when (missingFields[1]) {
                        "address" -> context.getString(R.string.specify_favorite_name_and_address)
                        "meet_point" -> context.getString(R.string.specify_favorite_name_and_meet_point)
                        else -> null
                    }

                    "address" -> when (missingFields[1]) {
                        "meet_point" -> context.getString(R.string.specify_favorite_address_and_meet_point)
                        else -> null
                    }

                    else -> null
                }
            }

            3 -> context.getString(R.string.specify_favorite_field_3)
            else -> null
        }
    }

    /**
     * If no payment methods are available, the view is told onDismissed and a load is requested
     * for the class ids of the template's tariffs, with onRefresh sent to the view when it
     * finishes. Otherwise the passed view is refreshed right away.
     */
    fun loadAndShowPaymentMethods(view : TemplateMessageView) {
        launch(Dispatchers.Main) {
            val paymentMethods = paymentsInteractor.getPaymentMethods()
            if (paymentMethods.isNullOrEmpty()) {
                withView { it.onDismissed() }

                val tariffs = getTariffs()?.map { it.classId } as MutableList<Int>?

                paymentsInteractor.loadPaymentMethods(
                    tariffIds = tariffs,
                    onLoaded = {
                        launchWithView(scope) { it.onRefresh() }
                    }
                )
            } else {
                view.onRefresh()
            }
        }
    }

    /**
     * If tariffs are loading or selection is disabled, the loading flag is cleared, the view gets
     * onClose, and tariffs are reloaded with onRetry sent afterwards. Otherwise the passed view
     * gets onRetry at once.
     */
    fun loadAndShowTariffs(view : TemplateMessageView) {
        launch(Dispatchers.Main) {
            if (tariffsInteractor.isLoading() || !tariffsInteractor.isSelectionEnabled()) {
                tariffsInteractor.setLoading(false)

                withView {
                    it.onClose()
                }

                tariffsInteractor.loadTariffs {
                    launchWithView(scope) { it.onRetry() }
                }
            } else {
                view.onRetry()
            }
        }
    }

    override fun setPoints(points: List<RoutePointResponse>) {
        // The list must be an ArrayList at runtime or the cast throws; prepareRoute then pads it
        // with empty slots.
        getTemplate().route = points as ArrayList<RoutePointResponse?>
        prepareRoute()
    }

    override fun updatePoint(id: Int, point: RoutePointResponse?) {
        // Out-of-range ids are ignored, but the route is still re-padded.
        if (id >= 0 && id < getTemplate().route.size) {
            getTemplate().route[id] = point
        }
        prepareRoute()
    }

    override fun clearTariffs() {
        // Saves the template's extras. Only a successful save refreshes the favorites, and any
        // failure of that refresh is swallowed. The dialog gets the response even when it is null
        // or unsuccessful.
        launchWithView(scope) { view ->
            val response = favoritesInteractor.saveFavorite(getTemplate().extras)
            if (response?.success == true) {
                // refresh the cached favorites after a successful save
                runCatching {
                    favoritesInteractor.getFavorites(true)
                }
            }

            view.showSuccessDialog(response)
        }
    }

    override fun refreshPrices() {
        // Deletes the template by its id; a template without an id does nothing and shows no
        // result.
        launchWithView(scope) { view ->
            val id = getTemplate().id
            if (id != null) {
                val response: SuccessMessageResponse? = favoritesInteractor.deleteFavorite(listOf(id))

                view.showOrderSuccess(response)
            }
        }
    }

    @Suppress("MagicNumber")
    override fun prepareRoute(removeSpacing: Boolean) {
        if (isFormEnabled()) return

        val firstTariff = getTariffs()?.firstOrNull()
        val routeMeta = firstTariff?.routeMeta
        // Without route meta the point count is unlimited, and two points are treated as the fixed
        // ones.
        val maxPoints: Int = routeMeta?.maxPoints ?: Int.MAX_VALUE
        val nativePoints = routeMeta?.points?.size ?: 2

        if (removeSpacing) {
            // Example with nativePoints 2, maxPoints 3 and route [A, B, C, D, E]: the first two
            // stay, and subList(2, 4) gives [C, D], reversed to [D, C]. The route becomes [A, B,
            // D, C]; the last point is left out because subList excludes its end index.
            if (getTemplate().route.size > maxPoints) {
                val enumeratedRoute = getTemplate().route.subList(0, nativePoints).toMutableList()

                if (maxPoints > nativePoints) {
                    val pickupPointsOrder = getTemplate().route
                        .subList(nativePoints, getTemplate().route.lastIndex)
                        .reversed()
                    enumeratedRoute.addAll(pickupPointsOrder)
                }

                getTemplate().route = enumeratedRoute as ArrayList<RoutePointResponse?>
            }
        }

        // With point meta, the route is padded with nulls up to the meta's count. One more
        // trailing null is added only if no slot is empty, the meta count is below maxPoints and
        // the route is still shorter than maxPoints; the generic rules below are then skipped.
        // Example: two meta points, maxPoints 4, route [A, B] becomes [A, B, null].
        val tariffGroup = getTariffs()?.firstOrNull()
        if (tariffGroup != null) {
            val routeMeta = tariffGroup.routeMeta
            if (routeMeta != null) {
                // Get points from routeMeta
                val points = routeMeta.points
                if (points != null) {
                    // If tariff has more points, then add empty ones
                    if (getTemplate().route.size < points.size) {
                        for (i in getTemplate().route.size until points.size) {
                            getTemplate().route.add(null)
                        }
                    }
                    // If there are no empty points, add one while the limit allows
                    if (points.size < maxPoints && !getTemplate().route.contains(null)) {
                        if (getTemplate().route.size < maxPoints) {
                            getTemplate().route.add(null)
                        }
                    }
                    return
                }
            }
        }
        // Keep at least two points, otherwise add an empty one while the limit allows
        if (getTemplate().route.size < 2) {
            val emptyPointsCount = 2 - getTemplate().route.size

            repeat(emptyPointsCount) {
                getTemplate().route.add(null)
            }
        } else if (!getTemplate().route.contains(null)) {
            if (getTemplate().route.size < maxPoints) {
                getTemplate().route.add(null)
            }
        }
    }

    override fun findPaymentMethod(paymentId: Int?, cardId: String?): PaymentMethod? {
        return paymentsInteractor.findPaymentMethod(paymentId, cardId)
    }

    /**
     * Marker colors are fetched only when none are set yet, and setColors may then assign the
     * template's marker color; any palette is then passed to the view's showErrors.
     */
    override fun resetPoints() {
        launch(Dispatchers.Main) {
            if (getColors() == null) {
                setColors(favoritesInteractor.getMarkerColors()?.toMutableList())
            }

            getColors()?.let { withView { view -> view.showErrors(it) } }
        }
    }

    override fun selectTariff(index: Int) {
        // The first slot is cleared rather than removed, so the departure position stays at index
        // 0. Any other index removes its slot and later points shift down. The index must lie
        // inside the route or the list call throws.
        if (index == 0) {
            getTemplate().route[0] = null
        } else {
            getTemplate().route.removeAt(index)
        }
        prepareRoute()
    }

    override fun showDialog(isSender: Boolean, name: String?, phone: String?) = with(getTemplate()) {
        // Delivery info is created on first use, so sender and recipient details can be set in
        // either order without losing the other.
        if (deliveryInfo == null) deliveryInfo = DeliveryInfo()
        if (isSender) {
            deliveryInfo?.senderName = name
            deliveryInfo?.senderPhone = phone
        } else {
            deliveryInfo?.recipientName = name
            deliveryInfo?.recipientPhone = phone
        }
    }

    /**
     * The text written here becomes the address of delivery-type points in getRoutePoints, which
     * lets findMissingPoint count such a point as filled.
     */
    override fun showMessage(message: String?) = with(getTemplate()) {
        if (deliveryInfo == null) deliveryInfo = DeliveryInfo()
        deliveryInfo?.info = message
    }

    override fun getRouteInfo(isSender: Boolean): Pair<String?, String?>? {
        // Details are exposed only when the first tariff is a courier one; the result is also null
        // when no delivery info exists.
        if(!isRouteValid()){
            return null
        }
        return if (isSender) {
            getDeliveryInfo()?.run { senderName to senderPhone }
        } else {
            getDeliveryInfo()?.run { recipientName to recipientPhone }
        }
    }

    override fun getRoutePoints(): List<RoutePoint> {
        val points = getTemplate().route
        val firstTariff = getTariffs()?.firstOrNull()
        // With the form on, or with no tariff, points carry no meta.
        if (isFormEnabled()) {
            return points.map { point -> createRoutePoint(point) }
        }

        return if (firstTariff != null) {
            points.mapIndexed { index, point ->
                val pointMeta = firstTariff.getPointMeta(index)
                val pointMetaType = pointMeta?.type
                // A null meta keeps the plain point, and a non-delivery meta is attached to the
                // point. A delivery meta replaces the point entirely, and its address and subtitle
                // are rebuilt from the template's delivery info and services on each call. Options
                // with blank values are dropped, and lines are joined with CRLF.
                when {
                    pointMeta == null -> createRoutePoint(point)
                    pointMetaType != "delivery" -> createRoutePointWithMeta(point, pointMeta)
                    else -> {
                        pointMeta.address = getTemplate().deliveryInfo?.info

                        val deliveryScreenOptions = getTemplate().services?.let { template ->
                            OptionFilters.getDeliveryScreenOptions(template)?.filter {
                                !it.value.isNullOrBlank()
                            }?.joinToString("\r\n") {
                                "${it.name} ${it.value} ${if (it.isShowCurrency) currencyCode() else ""}"
                            }
                        }
                        pointMeta.subtitle = deliveryScreenOptions

                        RoutePoint(pointMeta)
                    }
                }
            }
        } else {
            points.map { point -> createRoutePoint(point) }
        }
    }

    /**
     * Only the first tariff decides; no tariffs means false.
     */
    override fun isRouteValid() = getTariffs()?.firstOrNull()?.isCourier() == true

    override fun isPriceVisible(): Boolean = getTariffs()?.firstOrNull()?.isCourierOrPurchase() == true

    /**
     * Reports the flag that createJob sets for templates opened as new.
     */
    override fun isRouteComplete(): Boolean = isNewTemplate

    /**
     * Uses only the template's first tariff id, which may be null.
     */
    override fun getTariffGroup(): TariffCategory? {
        val tariffId = getTemplate().tariffs?.firstOrNull()
        return tariffsInteractor.getTariffById(tariffId)
    }

    override fun getTariffGroups(): List<TariffCategory> = tariffsInteractor.getTariffs(cityId = -1).orEmpty()

    override fun getCarrierFor(tariff: Tariff): Carrier? = tariffsInteractor.getCarrier(tariff)

    /**
     * No matching tariff and a null flag both give true; only an explicit false makes this false.
     */
    override fun isPaymentAvailable(): Boolean {
        val tariff = tariffsInteractor.getTariffsByIds(getTemplate().tariffs)?.firstOrNull()
        return tariff?.isNeedShowingCommentInAdditionals != false
    }

    /**
     * The order returned here matters: route meta, taximeter and courier checks all use the first
     * element.
     */
    override fun getTariffs(): List<Tariff>? = tariffsInteractor.getTariffsByIds(getTemplate().tariffs)

    override fun getDeliveryInfo(): DeliveryInfo? = getTemplate().deliveryInfo

    override fun openAddressPicker(context : Context) {
        // Shares the current template through TagStorage under "ORDER_OBJECT".
        memoryCache.put("ORDER_OBJECT", getTemplate())
    }

    override fun resetRoute() {
        // Runs only when the flag is set, and removes the flag first so the stored options,
        // comment and phone are applied once. The OPTIONS value must be a MutableList of Option or
        // the cast throws.
        if (memoryCache.get("NEED_READ_OPTIONS") == true) {
            memoryCache.remove("NEED_READ_OPTIONS")
            memoryCache.get("OPTIONS")?.let {
                getTemplate().updateServices(it as MutableList<Option>)
            }
            getTemplate().setSelectedOption(memoryCache.get("COMMENT") as String?)
            getTemplate().setRemarkHook(memoryCache.get("OTHER_PHONE") as String?)
        }
    }

    override fun getTemplate(): Template = template

    override fun <V : ContextHolder?> createJob(view: V?, params: Any?): Job {
        // A missing intent or extra gives -1 for the id, meaning no template to open, and false
        // for the new flag. The extra keys must match the sender's spelling exactly.
        val intent = params as? Intent
        val templateId = intent?.getIntExtra("template_id", -1) ?: -1
        val isTemplateNew = intent?.getBooleanExtra("is_tempalte_new", false) ?: false

        (view as? TemplateMessageView)?.apply {
            showNoTariffs()
            // A template found in the cached "Favorites" list is shown synchronously. Otherwise
            // loading is shown, and the fetch runs on the main dispatcher with an empty Template
            // as fallback. The job's completion then posts to the view to pad and show whichever
            // template was set.
            if (templateId != -1) {
                val favoriteList = memoryCache.get("Favorites") as? List<Template>
                val template = favoriteList?.find { it.id == templateId }
                if (template != null) {
                    setTemplate(template)
                    if (!isFormEnabled()) {
                        prepareRoute()
                    }
                    showTemplate(getTemplate())
                    hideLoading()
                } else {
                    showLoading()

                    val job = scope.launch(Dispatchers.Main) {
                        val fetchedTemplate = favoritesInteractor.getFavoriteById(id = templateId)
                        if (fetchedTemplate != null) {
                            setTemplate(fetchedTemplate)
                        } else {
                            setTemplate(Template())
                        }
                    }
                    // Stored as the presenter's job so that createJob returns it.
                    this@FavoritePresenterImpl.job = job
                    job.invokeOnCompletion {
                        launchWithView(scope) {
                            if (!isFormEnabled()) {
                                prepareRoute()
                            }
                            it.showTemplate(getTemplate())
                            it.hideLoading()
                        }
                    }
                }
            }

            // These loads start right after any fetch is launched, and they read the tariffs of
            // whichever template is set when their coroutines run.
            if (!isFormEnabled()) {
                loadAndShowPaymentMethods(this)
                loadAndShowTariffs(this)
            }

            // A new template is padded and shown at once, independent of any fetch.
            if (isTemplateNew) {
                setNewTemplate(true)
                if (!isFormEnabled()) {
                    prepareRoute()
                }

                showTemplate(getTemplate())
            }
        }

        // The presenter's job: the fetch of the template when one was started.
        return job
    }

    override fun setFormEnabled(e: Boolean) {
        // The value in effect when createJob runs decides whether routes are padded and whether
        // payment and tariff loads start.
        formEnabled = e
    }

    fun setTemplate(template: Template) {
        // Replaces the template without padding or showing it; callers run prepareRoute and
        // showTemplate themselves.
        this.template = template
    }

    fun setNewTemplate(isNewTemplate: Boolean) {
        this.isNewTemplate = isNewTemplate
    }
}
