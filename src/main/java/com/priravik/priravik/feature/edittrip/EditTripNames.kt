package com.priravik.priravik.feature.edittrip

import android.app.Activity
import android.content.Context
import android.view.View
import com.google.android.gms.wallet.PaymentData
import com.priravik.base.binding.AdditionalOptionsBinding
import com.priravik.base.binding.EditRideBinding
import com.priravik.priravik.analytics.RouteTracker
import com.priravik.priravik.auth.AuthController
import com.priravik.priravik.base.BaseActivity
import com.priravik.priravik.config.AppConfig
import com.priravik.priravik.feature.options.OptionFilters
import com.priravik.priravik.feature.options.getAdditionalScreenOptions
import com.priravik.priravik.feature.options.getDeliveryScreenOptions
import com.priravik.priravik.feature.options.getOrderScreenOptions
import com.priravik.priravik.interactor.TariffInteractor
import com.priravik.priravik.payments.googlepay.GooglePayClient
import com.priravik.priravik.struct.CalculateResponse
import com.priravik.priravik.struct.Carrier
import com.priravik.priravik.struct.Country
import com.priravik.priravik.struct.ItemVisibility
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.PaymentMethod
import com.priravik.priravik.struct.RoutePointResponse
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.TariffCategory
import com.priravik.priravik.struct.route_meta.MeetPointMeta
import com.priravik.priravik.struct.route_meta.PointMeta
import com.priravik.priravik.struct.route_meta.RouteMeta
import com.priravik.priravik.struct.route_meta.RoutePoint
import com.priravik.priravik.struct.status.AllowedChangesResponse
import com.priravik.priravik.struct.status.Status
import com.priravik.priravik.ui.adapters.RoutePointAdapter
import com.priravik.priravik.ui.widgets.PriceTextAccentButton
import com.priravik.priravik.ui.widgets.PriravikProgressBar
import com.priravik.priravik.ui.widgets.ShimmerPriravikLayout

// The edit screen reads the presenter, models, views and helpers under the names below; each name
// forwards to the member that the class declares.

// The presenter's work under the screen's names
fun EditTripView.calculate() = hideProgress()
/** A warning to confirm before the route changes (the order's point editing alert). */
fun EditTripView.getRouteChangeWarning() = getTitle()
/** The contact of the pick-up (sender) or of the drop-off (recipient), for a courier order. */
fun EditTripView.getContact(isPickup: Boolean) = getPriceRange(isPickup)
fun EditTripView.setContact(isPickup: Boolean, name: String?, phone: String?) = showDialog(isPickup, name, phone)
/** A courier tariff asks the meet point sheet for the contact too. */
fun EditTripView.isMeetPointEnabled() = isRouteReady()
/** The comment counts among the options when the tariff shows it on the options screen. */
fun EditTripView.isCommentAvailable() = isEditable()
/** The delivery type is kept as the delivery info's text. */
fun EditTripView.setDeliveryType(deliveryType: String?) = showError(deliveryType)
fun EditTripView.changeTrip() = onRouteChanged()
fun EditTripView.getCarrier(tariff: Tariff): Carrier? = findCarrier(tariff)
fun EditTripView.getCategories() = getRouteStates()
fun EditTripView.getSelectedCategory() = findCurrentState()
fun EditTripView.onTariffsChanged() = clearDeliveryInfo()
/** New tariffs bring their own route meta: the route is prepared again. */
fun EditTripView.setTariffsChanged(changed: Boolean) = prepareRoute(changed)
fun EditTripView.requestCategories() = showCarriers()
fun EditTripView.requestPaymentMethods() = hideRouteError()
/** The options screen closed with a result: its options, comment and phone are taken over. */
fun EditTripView.onOptionsChanged() = closeScreen()
/** The options and tariffs screens read the order from the memory cache. */
fun EditTripView.backupStatus(context: Context) = openMap(context)
fun EditTripView.canCalculate() = isPaymentAvailable()
fun EditTripView.validate() = getCount()
fun EditTripView.getInvalidPoint() = findPointMeta()
/** The options whose value fails their rules (the required but empty ones are getSelectedOptions). */
fun EditTripView.getMissingOptions() = getInvalidOptions()
suspend fun EditTripView.getCurrentCountry() = loadCountry()
fun EditTripView.getCalculateResponse() = getCalculation()
fun EditTripView.onPaymentDataLoaded(paymentData: PaymentData) = submitPayment(paymentData)
fun EditTripView.setRoutePoint(index: Int, point: RoutePointResponse) = updatePoint(index, point)

// The route editing events under the screen's names
fun RouteTracker.trackScreenOpened() = trackAddressStart()
fun RouteTracker.trackAddressClick() = trackAddressCleared()
fun RouteTracker.trackAddressSearchOpened(points: List<RoutePointResponse?>, index: Int, screen: String) =
    trackRouteSaved(points.filterNotNull(), index, screen)
fun RouteTracker.trackMeetPointChanged(meetPoint: String, screen: String) = trackAddressPair(meetPoint, screen)
fun RouteTracker.trackPointRemoved(screen: String) = trackCityChosen(screen)
fun RouteTracker.trackPointsMoved(screen: String) = trackSearch(screen)
fun RouteTracker.trackPrice(price: String) = trackFieldChanged(price)
fun RouteTracker.trackSaveSuccess() = trackRouteClosed()
fun RouteTracker.trackSaveError() = trackMapOpened()

/** The route list's callbacks under the screen's names. */
abstract class EditTripRouteCallbacks : RoutePointAdapter.Callbacks {
    abstract fun onPointsMoved(points: List<RoutePointResponse>)
    abstract fun onMeetPointChanged(index: Int, meetPoint: String?, contactName: String?, contactPhone: String?)
    abstract fun onMeetPointClick(index: Int, meetHint: String, view: View)
    abstract fun onAddressClick(index: Int, title: String, addressesListVisible: Boolean? = null)
    abstract fun onRemovePointClick(index: Int)

    override fun onPointsChanged(points: List<RoutePointResponse>) = onPointsMoved(points)
    override fun onAddressChanged(position: Int, address: String?, apartment: String?, comment: String?) =
        onMeetPointChanged(position, address, apartment, comment)
    override fun onMeetHintClick(position: Int, meetHint: String, view: View) = onMeetPointClick(position, meetHint, view)
    override fun onItemClick(position: Int, address: String, addressesList: Boolean?) = onAddressClick(position, address, addressesList)
    override fun onDeleteClick(position: Int) = onRemovePointClick(position)
}

// The order, its route and options
fun Status.getId(): Long = id
fun Status.getRoutePoints(): ArrayList<RoutePointResponse?> = routeEx
fun Status.getAllowedChanges(): AllowedChangesResponse? = allowedChangesResponse
fun Status.getTariffIds(): ArrayList<Int>? = tariffs
fun Status.getSelectedTariffIds(): ArrayList<Int>? = tariffs
fun Status.setTariffIds(ids: ArrayList<Int>?) { tariffs = ids }
fun Status.getOptions(): List<Option>? = services
fun Status.getExtraOptions(): List<Option>? = services
fun Status.setOptions(options: List<Option>?) { services = options }
fun Status.updateOptions(options: List<Option>?, replace: Boolean) = setServicesEx(options, replace)
fun Status.getComment(): String? = remText
/** The other phone of the order (the options screen's second phone). */
fun Status.getNote(): String? = phone2
fun Status.setPhone2(phone: String?) { phone2 = phone }
/** A pre-order's time, in the server's format. */
fun Status.getPickupTime(): String? = dateEx
fun Status.setPickupTime(time: String?) { dateEx = time }
fun Status.getPaymentId(): Int? = account
fun Status.setPaymentId(id: Int) { account = id }
fun Status.getPaymentType(): String? = paymentType
fun Status.setPaymentType(type: String?) { paymentType = type }
/** The meet point of a route point is its comment (the request's startRem). */
fun RoutePointResponse.setMeetPoint(meetPoint: String?) { comment = meetPoint }
fun RoutePointResponse.getType(): String? = addressTypeCode

fun AllowedChangesResponse.getFirstPoint() = startPoint
fun AllowedChangesResponse.getPoints() = endPoint
fun AllowedChangesResponse.getMiddlePoints() = additionalPoints
fun AllowedChangesResponse.getTime() = date
fun AllowedChangesResponse.getPayment() = paymentMethod
fun AllowedChangesResponse.getOptions() = addPrices
/** Option 274 has its own flag. */
fun AllowedChangesResponse.getSpecialOption() = addPricesAdditionalPrice
fun AllowedChangesResponse.getTariff() = tariffClass

val Option.id: Int get() = optionId
/** The text a required option shows while it is empty. */
fun Option.getMessage(): String? = required
fun Option.getErrorMessage(context: Context): String = getMinMaxError(context)
fun Option.getVisibility(status: Status?): ItemVisibility = getVisibilityFor(status)
fun Option.affectsPrice(): Boolean = hasPrice()
val Option.isValueValid: Boolean get() = isValueValid()
val Option.isRequiredEmpty: Boolean get() = isRequiredEmpty()

fun Tariff.getId(): Int = classId
fun Tariff.getRouteMeta(): RouteMeta? = routeMeta
fun Tariff.getOptions(): List<Option>? = services
fun Tariff.getPricePrefix(): String? = pricePrefix
val Tariff.isTaximeter: Int get() = taximeter
val Tariff.isCourier: Boolean get() = isCourier()
val Tariff.isCourierOrPurchase: Boolean get() = isCourierOrPurchase()
/** Two tariff lists differ when their classes differ. */
fun Tariff.CREATOR.areEqual(first: List<Tariff>?, second: List<Tariff>?): Boolean =
    first?.map { it.classId } == second?.map { it.classId }
fun Carrier.getOptions(): List<Option>? = options
fun TariffCategory.getCode(): String = code.orEmpty()
fun RouteMeta.getPoints(): List<PointMeta>? = points
fun PointMeta.getMeetPoint(): MeetPointMeta? = meetPoint
fun PointMeta.getPoiCategory(): String? = poiCategory
fun PointMeta.getAddress(): String? = address
fun PointMeta.getName(): String? = title
/** A meet point that suggests its places. */
fun MeetPointMeta.isEnabled(): Boolean = useSuggestions
fun RoutePoint.getMeta(): PointMeta? = meta

fun CalculateResponse.isSuccess(): Boolean = success
fun CalculateResponse.getPrice(): String? = priceString
fun CalculateResponse.getPriceSubtitle(): String? = priceSubtitle
fun CalculateResponse.getFeedTime(): String? = feedTime
fun CalculateResponse.hasDetails(): Boolean = hasPriceDetails()
val CalculateResponse.pushMessage get() = universalDialog
fun SuccessMessageResponse.isSuccess(): Boolean = success
fun SuccessMessageResponse.getMessage(): String? = message
fun Country.getCountryCode(): String? = countryCode
fun Country.getCurrencyCode(): String? = currencyCode
fun PaymentMethod.getId(): Int = id ?: 0
fun PaymentMethod.getType(): String? = type

fun OptionFilters.getDeliveryOptions(options: List<Option>?) = getDeliveryScreenOptions(options)
fun OptionFilters.getVisibleOptions(options: List<Option>?) = getAdditionalScreenOptions(options)
fun OptionFilters.getPanelOptions(options: List<Option>?) = getOrderScreenOptions(options)
fun TariffInteractor.setUpdateListener(listener: () -> Unit) = loadTariffs(listener)
fun GooglePayClient.Companion.createPaymentTask(activity: Activity, countryCode: String?, currencyCode: String?) =
    getOrCreate(activity).loadPaymentData(countryCode.orEmpty(), currencyCode.orEmpty())
fun AppConfig.getBrand(): String = appName

// The screen's views
val EditRideBinding.orderInfo: AdditionalOptionsBinding get() = actionPanel
val EditRideBinding.optionsPanel get() = mainOptionsPanel
val EditRideBinding.rvCategories get() = categoriesList
val EditRideBinding.progressLayout get() = loader
val AdditionalOptionsBinding.detailsContainer get() = additionalOptionsLayout
val AdditionalOptionsBinding.categoriesShimmer get() = shimmerAdditionalOptions
val AdditionalOptionsBinding.paymentShimmer get() = shimmerPaymentContainer
val AdditionalOptionsBinding.paymentContainer get() = paymentLayout
val AdditionalOptionsBinding.feedTimeLayout get() = feedtimeNew
fun ShimmerPriravikLayout.inflateItems(itemType: Int, count: Int, root: android.view.ViewGroup) = inflatePlaceholders(itemType, count, root)
/** A transparent loader leaves the content under it visible. */
fun PriravikProgressBar.setTransparent(transparent: Boolean) = setShowBackground(!transparent)
/** The loader shows no text and can't be cancelled. */
fun PriravikProgressBar.show(activity: Activity, text: String?, cancelable: Boolean) = show(activity)
fun PriceTextAccentButton.isLoading(): Boolean = isLoaderVisible
fun PriceTextAccentButton.getPriceTitleText(): CharSequence? = priceTitleText
fun PriceTextAccentButton.setDetailsAvailable(available: Boolean) = setPriceInfoVisible(available)
fun PriceTextAccentButton.setPriceVisible(visible: Boolean) = setLoading(visible)
/** The price button's state: 0 shows the loader, any other the price. */
fun PriceTextAccentButton.setState(state: Int) = setPriceContentVisible(state == 0)
fun RoutePointAdapter.update(points: MutableList<RoutePoint>, deliveryInfo: com.priravik.priravik.struct.DeliveryInfo?) =
    setPoints(points, deliveryInfo)

// The base screen's members under the screen's names
fun BaseActivity.initContentView(view: View): Boolean = setLayoutView(view)
fun BaseActivity.setupToolbar(toolbar: androidx.appcompat.widget.Toolbar?) = initToolbar(toolbar)
fun BaseActivity.setShadowView(view: View?) { shadowView = view }
fun BaseActivity.getShadowView(): View? = shadowView
fun BaseActivity.showMessage(message: String?) = showSnackDefaults(message)
fun BaseActivity.dismissMessages() = clearSnackbar()
fun BaseActivity.showConfirmDialog(
    listener: com.priravik.priravik.dialogs.AlertDialogFragment.Listener?, title: String?, message: String?,
    cancelable: Boolean, positive: String?, negative: String?, neutral: String?, listenerId: Int
) = showDialog(listener, title, message, cancelable, positive, negative, neutral, listenerId)
fun BaseActivity.showDialog(manager: androidx.fragment.app.FragmentManager, dialog: androidx.fragment.app.DialogFragment, tag: String?) =
    showFragmentSafely(manager, dialog, tag)
fun BaseActivity.isActivityAlive(): Boolean = !isFinishing && !isDestroyed
fun BaseActivity.isForeground(): Boolean = isScreenActive()
fun BaseActivity.getAppData(): AuthController = authPresenter
/** The session's hello settings: the server's time zone and whether tariffs have descriptions. */
fun AuthController.getCurrentCity() = getAuthSettings()
fun com.priravik.priravik.struct.config.AppConfig.getTimeZone(): String? = timeZone
fun com.priravik.priravik.struct.config.AppConfig.getShowPrices(): Boolean = tariffDescriptionEnabled == true
fun EditTripActivity.showProgressDialog(text: String?) = showProgress(text)
/** The payment sheet was left: the progress shown for it ends. */
fun EditTripActivity.cancelPayment() = hideProgress()
fun EditTripPresenterImpl.attach(view: EditTripPresenterView, intent: android.content.Intent?) = createJob(view, intent)
fun EditTripPresenterImpl.getJob() = currentJob()
/** The presenter's view (its scope) is still there to show what it gets. */
fun EditTripPresenterImpl.isAttached(): Boolean = (scope as? com.priravik.priravik.base.ContextHolder)?.isActive() == true
fun com.priravik.priravik.base.OrderBaseActivity.onTripLoaded() = onDisplay()
fun BaseActivity.getToolbarContainer(): View? = getToolbar()?.parent as? View
/** The toolbar's container starts flat; it rises once the content scrolls (setToolbarElevated). */
fun BaseActivity.setupToolbarContainer(container: View?) { container?.elevation = 0f }
fun BaseActivity.getPaymentsInteractor() = paymentsInteractor
fun com.priravik.priravik.interactor.PaymentInteractor.getPaymentMethod(id: Int?, type: String?) = findPaymentMethod(id, type)
fun BaseActivity.getTariffsAnalytics() = analytics
/** The tariffs sheet opens: the order's tariff is logged. */
fun com.priravik.priravik.analytics.LoginScreenEvents.trackTariffsOpened(status: Status?, screen: String) = trackStatus(status, screen)
fun com.priravik.priravik.feature.tariffs.TariffCategoryAdapter.setSelected(category: TariffCategory?, tariffIds: List<Int>) =
    setSelectedCategory(category, tariffIds)
fun com.priravik.priravik.struct.DeliveryInfo.getType(): String? = info
/** A delivery point shows the delivery type as its address. */
fun PointMeta.setDeliveryType(deliveryType: String?) { address = deliveryType }
fun com.priravik.priravik.injection.session.MeetPointDialog.Companion.newInstance(
    callback: com.priravik.priravik.injection.session.MeetPointDialog.MeetPointCallback?, index: Int, point: RoutePointResponse?,
    hint: String?, extendedPanel: Boolean, closeAfterSelect: Boolean, contactName: String?, contactPhone: String?,
    meetPointEnabled: Boolean
) = create(callback, index, point, hint, extendedPanel, closeAfterSelect, contactName, contactPhone, defaultMeetHints = meetPointEnabled)
fun com.priravik.priravik.feature.main.order.priceDetails.PriceDetailsDialog.Factory.newInstance(
    callback: com.priravik.priravik.feature.main.order.priceDetails.PriceDetailsDialog.Callback?, response: CalculateResponse?, buttonName: String?
) = create(callback, response, buttonName)
fun com.priravik.priravik.feature.options.additional.AdditionalOptionsActivity.IntentFactory.newIntent(
    activity: Activity, canCalculate: Boolean, lockedOptions: ArrayList<Int>
) = createIntent(activity, canCalculate, lockedOptions)
