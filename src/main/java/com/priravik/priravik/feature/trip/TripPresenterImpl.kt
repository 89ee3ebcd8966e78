/*
 * Drives the screen of a single trip. The trip id is read from the screen's intent, and the trip
 * is loaded from the server, or from the stored copy when the server call fails. The trip is kept
 * in status and its live tracking in trackOrder, and every redraw works from those two fields.
 * While the screen is started, the presenter listens for trip and auction updates and redraws on
 * each one. Each action the rider takes becomes an interactor call, usually followed by a fresh
 * load and a full redraw. createJob must run first, because it sets orderId, which every later
 * call uses. Which pop-up may appear is settled by shownPanels, shownCode and destAddressEditMode.
 */
package com.priravik.priravik.feature.trip

import android.content.Context
import android.content.Intent
import android.location.Location
import com.priravik.priravik.base.ContextHolder
import com.priravik.priravik.feature.confirm_driver.ConfirmDriverActivity
import com.priravik.priravik.feature.trip.review.ReviewTripActivity
import com.priravik.priravik.feature.address_search.AddressSearchActivity
import com.priravik.priravik.feature.services.tracking.TrackingService
import com.priravik.priravik.interactor.Refreshable
import com.priravik.priravik.interactor.TripsStatusListener
import com.priravik.priravik.struct.DeliveryInfo
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.PaymentMethod
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.auction.AuctionOffer
import com.priravik.priravik.struct.status.ServicesDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import com.priravik.priravik.account.PictureCache
import com.priravik.priravik.base.Presenter
import com.priravik.priravik.debugstorage.TagStorage
import com.priravik.priravik.interactor.AuctionInteractor
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.CallContactsInteractor
import com.priravik.priravik.interactor.FavoritesInteractor
import com.priravik.priravik.interactor.FeedbackInteractor
import com.priravik.priravik.interactor.GeoInteractor
import com.priravik.priravik.interactor.PaymentInteractor
import com.priravik.priravik.interactor.TariffInteractor
import com.priravik.priravik.interactor.TripsInteractor
import com.priravik.priravik.struct.KeyValue
import com.priravik.priravik.struct.RoutePointResponse
import com.priravik.priravik.struct.SuccessDoubleMessageResponse
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.priravik.struct.TrackOrder
import com.priravik.priravik.struct.config.AppConfig
import com.priravik.priravik.struct.status.Status
import com.priravik.priravik.util.Intents
import com.priravik.priravik.util.unboxBoolean
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.delay

/**
 * The class implements TripView, TripsStatusListener and Refreshable, so the screen and the
 * interactors call its overrides directly; the comment above several of those overrides says what
 * it actually does, since the method name does not tell.
 */
class TripPresenterImpl(
    private val tripsInteractor: TripsInteractor,
    private val favoritesInteractor: FavoritesInteractor,
    private val paymentsInteractor: PaymentInteractor,
    private val authInteractor: AuthInteractor,
    private val feedbackInteractor: FeedbackInteractor,
    private val auctionInteractor: AuctionInteractor,
    private val callContactsInteractor: CallContactsInteractor,
    private val cityInteractor: GeoInteractor,
    private val pictureCache: PictureCache,
    private val tariffsInteractor: TariffInteractor,
    private val memoryCache: TagStorage,
    tripView: TripView2
) : Presenter<TripView2>(Intents.asReference(tripView), tripView), TripView, TripsStatusListener, Refreshable {


    private class TrackOrderLoader(private val trackOrder: TrackOrder) {
        suspend operator fun invoke(view: TripView2) {
            view.loadTrackOrder(trackOrder)
        }
    }

    private class RemoveFavoriteAction {
        suspend operator fun invoke(view: TripView2) {
            view.updateAddToFavoritesButton(true)
        }
    }

    /**
     * The map is shown only when success is exactly true. The message is shown in every case, and
     * it is null when there is no response.
     */
    private class AcceptOfferAction(private val response: SuccessMessageResponse?) {
        suspend operator fun invoke(view: TripView2) {
            if (response?.success == true) {
                view.showTripMap()
            }
            view.showStatusMessage(response?.message)
        }
    }

    /**
     * Cancels through updateTripOption with the trip's id and status code. When no reason was
     * picked, it sends KeyValue("80", "") in its place. The popup shows whatever the interactor
     * returns, so the caller reloads the trip afterwards to see the new state.
     */
    private class CancelTripAction(
        private val status: Status,
        private val presenter: TripPresenterImpl,
        private val keyValue: KeyValue?) {
        suspend operator fun invoke() {
            presenter.withView {
                it.showSuccessPopup(presenter.tripsInteractor
                        .updateTripOption(status.id, status.statusCode, keyValue ?: KeyValue("80", "")))
            }
        }
    }

    private class ResetTrackOrderAction {
        suspend operator fun invoke(view: TripView2) {
            view.loadTrackOrder(null)
        }
    }

    private class BackToCityAction {
        suspend operator fun invoke(view: TripView2) {
            view.setLoading(true)
        }
    }

    private class BackToCityCheckAction(private val city: AppConfig?) {
        suspend operator fun invoke(view: TripView2) {
            view.setLoading(false)
            if (city != null) {
                if (city.success.unboxBoolean()) {
                    view.setProgressVisible(true)
                } else {
                    view.showError()
                }
            }
        }
    }
    class StackTraceExceptionHandler(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key),
            CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.printStackTrace()
        }
    }

    private class BackToCityConfirmAction {
        suspend operator fun invoke(view: TripView2) {
            view.setProgressVisible(true)
        }
    }

    /**
     * Calls repeatTrip with the trip id and touches no view; openPaymentScreen reloads the trip
     * after it.
     */
    private class AddWaitTimeAction(private val status: Status, private val presenter: TripPresenterImpl) {
        suspend operator fun invoke() {
            presenter.tripsInteractor.repeatTrip(status.id)
        }
    }

    private class Pay2DriverPaidAction(private val response: SuccessMessageResponse) {
        suspend operator fun invoke(view: TripView2) {
            view.showSuccessInfo(response)
        }
    }

    private class OffersUpdatedAction {
        suspend operator fun invoke(view: TripView2) {
            view.showTripMap()
        }
    }

    /**
     * Error handler for clearRoute's coroutine.
     */
    inner class PrepareFavoriteErrorHandler(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // handleException can run on whatever thread failed, so the button reset is relaunched
            // on the UI context; any failure keeps the button in its favourite state (true).
            launchWithView(uiContext()) {
                it.updateAddToFavoritesButton(true)
            }
        }

    }

    /**
     * The driver's name comes from the current status and may be null.
     */
    private suspend fun clickDriverPhotoCoroutine(view: TripView2, photoUrl: String) {
        view.showDriverPhoto(photoUrl, status?.driverName)
    }

    /**
     * The button is first switched to its second mode, and after a 500 ms pause the trip's
     * template is looked up. If no template is found, the trip is already not a favourite, so the
     * button is simply turned off. Otherwise the template is deleted by id and, on success, the
     * template list is refreshed, so that the second lookup sees the deletion.
     */
    private suspend fun removeTripFromFavoritesCoroutine() {
        withView {
            updateAddToFavoritesButton(true, true)
        }
        delay(500L)
        val template = favoritesInteractor.findTemplate(status)
        if (template == null) {
            withView {
                removeFavoriteSuccess(this)
            }
            return
        }
        // A template without an id is sent as id 0.
        val ids = arrayListOf(template.id ?: 0)
        val response = favoritesInteractor.removeTemplates(ids)
        if (response != null && response.isSuccess) {
            favoritesInteractor.refreshTemplates(true)
        }
        withView {
            // A missing response counts as a failure: the button stays on and the error shows a
            // null message.
            if (response == null || !response.isSuccess) {
                updateAddToFavoritesButton(true)
                showErrorMessage(response?.message)
            } else {
                // The button reflects whether the trip is still stored as a favorite
                updateAddToFavoritesButton(favoritesInteractor.findTemplate(status) != null)
            }
        }
    }

    private suspend fun createFavoriteSuccess(view: TripView2) {
        view.updateAddToFavoritesButton(true, true)
    }

    private suspend fun removeFavoriteSuccess(view: TripView2) {
        view.updateAddToFavoritesButton(false)
    }

    private suspend fun loadingOn(view: TripView2) {
        view.setLoading(true)
    }

    private suspend fun loadingOff(view: TripView2) {
        setDestAddressEditMode(false)
        view.setLoading(false)
    }

    private inner class ClickDriverPhotoExceptionHandler(key: CoroutineExceptionHandler.Key)
        : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

        override fun handleException(context: CoroutineContext, exception: Throwable) {
            launchWithView(scope, RemoveFavoriteAction())
        }
    }

    /**
     * A failed save in resetTrip or submitOrder turns the favourite button back off.
     */
    private inner class CreateFavoriteExceptionHandler(key: CoroutineExceptionHandler.Key)
        : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

        override fun handleException(context: CoroutineContext, exception: Throwable) {
            launchWithView(scope) {
                updateAddToFavoritesButton(false)
            }
        }
    }

    /**
     * If saving the destination fails, only the loading state is cleared; the route on screen
     * stays as it was.
     */
    private inner class SaveDestAddressExceptionHandler(key: CoroutineExceptionHandler.Key)
        : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

        override fun handleException(context: CoroutineContext, exception: Throwable) {
            launchWithView(scope) {
                setLoading(false)
            }
        }
    }

    /**
     * All edits go to a clone, so status keeps the old route until reloadTrip replaces it with the
     * server's copy. When there is no status, or the clone returns null, the method stops before
     * the loading state is even shown.
     */
    private suspend fun saveDestAddressCoroutine(point: RoutePointResponse) {
        val sStatus = status ?: return
        val tStatus = sStatus.clone() ?: return

        withView {
            it.setLoading(true)
        }

        // Route index 1 holds the destination point
        if (tStatus.routeEx.size > 1) {
            tStatus.routeEx[1] = point
        } else {
            // With a one-point route, the point is appended and becomes index 1. With an empty
            // route it would land at index 0.
            tStatus.routeEx.add(point)
        }

        // The trip is updated locally with its tariff first, then the order is sent with the
        // trip's payment method, and then a fresh copy is fetched.
        tripsInteractor.updateTrip(tStatus, tariffsInteractor.getTariff(tStatus.tariffs))

        tripsInteractor.createOrder(
            tStatus.toRequestMap(paymentsInteractor.getPaymentMethod(tStatus.account, tStatus.paymentType))
        )
        tripsInteractor.getTrip(tStatus.id, true)

        withView {
            SaveDestAddressFinished()(it)
        }
    }

    /**
     * On success the loading state is cleared, and the buttons are enabled or disabled to match
     * the thumbs-up or thumbs-down. This happens only while "ReviewedPanel" has not been closed.
     */
    private suspend fun sendReviewCoroutine(status: Status, positive: Boolean) {
        val result = tripsInteractor.reviewTrip(status.id, positive)
        if (result != null && result.success) {
            withView {
                it.setLoading(false)
                if (shownPanels.contains("ReviewedPanel").not()) {
                    it.setButtonsEnabled(positive)
                }
            }
        } else {
            withView {
                it.setLoading(false)
                it.showStatusMessage(result?.message)
            }
        }
    }

    /**
     * Follows the same pattern as AcceptOfferAction: the map is shown only on success, and the
     * message, possibly null, is always shown.
     */
    private fun declineOfferCoroutine(view: TripView2, response: SuccessMessageResponse?) {
        if (response != null && response.success) {
            view.showTripMap()
        }
        view.showStatusMessage(response?.message)
    }

    private fun editTripLoadingCoroutine(view: TripView2) {
        view.setLoading(true)
    }

    /**
     * A null config only turns loading off; it shows neither the menu change nor an error.
     */
    private fun editTripResultCoroutine(view: TripView2, config: AppConfig?) {
        view.setLoading(false)
        if (config != null) {
            if (config.success.unboxBoolean()) {
                view.hideTripMenu()
            } else {
                view.showError()
            }
        }
    }

    private fun editTripSuccessCoroutine(view: TripView2) {
        view.hideTripMenu()
    }

    private fun expireOfferCoroutine(view: TripView2) {
        view.showTripMap()
    }

    private fun handleTripCoroutine(view: TripView2) {
        view.hideLoading()
    }

    private fun sendReceiptCoroutine(view: TripView2, response: SuccessDoubleMessageResponse, isRepeat: Boolean) {
        view.showDoubleSuccess(response, isRepeat)
    }

    private fun setServicesCoroutine(view: TripView2) {
        view.setLoading(true)
    }

    /** The trip on screen, as the last load or update gave it. */
    private var status: Status? = null
    /**
     * Set to null by loadTrip and onStatusesLoaded when the trip is closed or the fetch fails;
     * loadTrackOrder instead keeps the old value when its fetch fails.
     */
    private var trackOrder: TrackOrder? = null
    /**
     * Stays -1 until createJob reads the intent, and stays -1 when the capture is not an Intent or
     * the extra is missing.
     */
    private var orderId: Long = -1L
    /** The pop-up panels (by name or message) that the user has closed. */
    private val shownPanels = HashSet<String>()
    /**
     * True while the destination picker is open, which keeps showPanels from prompting for a
     * destination at the same time.
     */
    private var destAddressEditMode = false
    /** The car's place when the screen stopped, for its next start. */
    private var lastCarLocation: Location? = null
    /**
     * Makes onViewStarted register the observers only once until showCallScreen clears it.
     */
    private var following = false
    /**
     * The status code of the last show(), compared on the next one to tell whether the status
     * changed.
     */
    private var shownCode: String? = null

    private fun setDestAddressEditMode(editMode: Boolean) {
        destAddressEditMode = editMode
    }

    /**
     * Java callers see this getter as screenJob(); it returns the job that createJob stored.
     */
    @JvmName("screenJob")
    fun getJob(): Job = job

    /**
     * Adapts an action object to the lambda form of launchWithView.
     */
    fun launchWithView(s: CoroutineScope, action: LoadTrackOrderAction) = launchWithView(s) { action(it) }

    private fun launchWithView(s: CoroutineScope, action: RemoveFavoriteAction) = launchWithView(s) { action(it) }

    // region Loading and following the trip

    /** Loads the trip of the screen's intent ("ride_id"), then lets the screen show itself. */
    override fun <T : ContextHolder?> createJob(view: T?, capture: Any?): Job {
        // For example, a capture that is not an Intent gives -1, and so does an Intent without the
        // ride id extra.
        orderId = (capture as? Intent)?.getLongExtra(TripActivity.EXTRA_RIDE_ID, -1L) ?: -1L
        job = launch(TripExceptionHandler(CoroutineExceptionHandler.Key, this)) {
            // The empty state is shown while the trip loads.
            withView { showEmptyState() }
            if (!loadTrip()) {
                // No such trip: the screen closes.
                withView { handleTripCoroutine(it) }
                return@launch
            }
            withView { dismissDialog() }
        }
        return job
    }

    /** The server's copy of the trip, or the stored one offline; false when there is none. */
    private suspend fun loadTrip(): Boolean {
        // Exceptions from getTrip are caught, and the stored status is used instead. When both
        // sources give null, the method returns false and leaves status and trackOrder unchanged.
        val loaded = runCatching { tripsInteractor.getTrip(orderId, true) }.getOrNull()
            ?: tripsInteractor.getTripStatus(orderId) ?: return false
        status = loaded
        // A closed trip gets no details fetch, and its tracking is cleared.
        trackOrder = if (loaded.isClosed) null else runCatching { tripsInteractor.getTripDetails(orderId) }.getOrNull()
        return true
    }

    /**
     * The screen is redrawn only after a successful load, so a failed load leaves the last shown
     * trip on screen.
     */
    private suspend fun reloadTrip() {
        if (loadTrip()) show()
    }

    /** Shows the whole trip: status, driver and car, route, payment, buttons, map and pop-ups. */
    private suspend fun show() {
        // The favourite lookup, the photo download and the courier check all finish before
        // withView, so the view receives every value in one block. A failed lookup shows the trip
        // as not a favourite, and a failed download passes null to showQrCode.
        val s = status ?: return
        val favorite = runCatching { favoritesInteractor.findTemplate(s) }.getOrNull() != null
        val photo = s.driverPhoto?.previewUrl?.let { url -> runCatching { pictureCache.getOrDownloadPicture(url) }.getOrNull() }
        // Only true when the first tariff found for the trip reports isCourierOrPurchase.
        val courier = getTariff()?.isCourierOrPurchase() == true
        // Open sheets and dialogs of the old state close only when the status itself changed.
        val changed = shownCode != s.statusCode
        // Updated before the view block, so it changes even without a view. For example, showing
        // code "A" twice gives changed false the second time, and a later "B" gives true.
        shownCode = s.statusCode
        withView { view ->
            HandleTripResult(s, changed)(view)
            view.setLoading(false)
            // Falls back to date when dateEx is null.
            view.showDriverInfo(s.statusCode, s.dateEx ?: s.date, s.getStatusText(view.getContext(), null), s.statusForDisplay.orEmpty())
            view.showPhone(s.driverEvp)
            view.showQrCode(photo)
            view.showRoutePoints(s.routeEx)
            view.showPayments(s.payment)
            view.showDriverDetails(s.servicesText, s.remText, s.purchasePriceText, s.deliveryInfo?.info, courier)
            view.showServices(s.servicesDialogs)
            view.showPayToDriver(s.pay2Driver)
            // Cancel is enabled only for an open trip whose isThirdTimestampPassed is true.
            view.setCancelEnabled(!s.isClosed && s.isThirdTimestampPassed)
            view.showTripError()
            view.showEmptyPopup(s.trackUrl)
            view.setAutoCancelVisible(s.isClosed, s.isReturnRouteAvailable)
            view.showTripWarning(s.isClosedNotCancelled, authInteractor.getAuthSettings()?.email)
            view.updateAddToFavoritesButton(favorite)
            view.loadTrackOrder(trackOrder)
        }
        // Runs after the main redraw, so the pop-up is chosen from the same status that was just
        // drawn.
        showPanels()
    }

    /** The pop-up that the trip asks for now: the driver waits, the destination is missing, or a review. */
    private suspend fun showPanels() {
        // The first matching case wins. For example, a closed trip that allows a review, with its
        // review panel not yet closed, gets the review pop-up. A trip where the driver is waiting
        // gets the waiting dialog and nothing else.
        val s = status ?: return
        // The dialog's text doubles as its key in shownPanels. Closing it hides that text for
        // good, while a different text from a later status is shown again.
        val waiting = s.additionalInfoIAmOut ?: s.statusForDisplay
        withView { view ->
            when {
                // The !! below relies on the blank check in this condition.
                s.isDriverWaiting && !s.statusIAmOut.isNullOrBlank() && waiting != null && waiting !in shownPanels -> {
                    // The confirm screen receives the order id as a string extra.
                    val intent = Intent(view.getContext(), ConfirmDriverActivity::class.java).putExtra("extraOrderId", s.id.toString())
                    view.showActionDialog(waiting, Pair(s.statusIAmOut!!, intent))
                }
                !s.isClosed && s.isAddEndPointPrompt && !destAddressEditMode && "DestAddressPanel" !in shownPanels ->
                    ShowPopupMessagesDone()(view)
                s.isClosedNotCancelled && s.allowReview && "ReviewPanel" !in shownPanels -> ShowPopupMessages()(view)
                else -> {
                    // When no pop-up is due, the open ones close and the start view is shown.
                    ShowPopupMessagesClose()(view)
                    view.showTripStart()
                }
            }
        }
    }

    override fun onStatusesLoaded(statuses: List<Status>?) {
        // Updates for other trips, or a null list, are ignored.
        val updated = statuses?.firstOrNull { it.id == orderId } ?: return
        val previous = status
        // Set before the coroutine starts, so the getters return the new status at once; previous
        // is kept to detect the car-found change.
        status = updated
        launch {
            trackOrder = if (updated.isClosed) null else runCatching { tripsInteractor.getTripDetails(orderId) }.getOrNull()
            withView { view ->
                // The search ran out of time: the rider chooses to keep searching or to cancel.
                if (updated.isEntered && updated.isExtendWaitTimeExpired) HandleTripCancel()(view)
                // A car was found while the no-car question was open.
                if (previous?.isEntered == true && !updated.isEntered) HandleTripFinish()(view)
            }
            // Redraws after trackOrder has been refreshed, so the map and the tracking agree.
            show()
        }
    }

    /** Auction offers came or went. */
    override fun refresh() {
        launchWithView(scope) { OffersUpdatedAction()(it) }
    }

    override fun onViewStarted(restarted: Boolean) {
        // Calling onViewStarted twice in a row registers the observers once; only showCallScreen
        // resets the guard.
        if (following) return
        following = true
        tripsInteractor.addTripsUpdatesObserver(this, true)
        auctionInteractor.addListener(this)
        // Tracking starts only for a known open trip. On the first start, before the load, status
        // is null and the check is false.
        if (status?.isClosed == false) launchWithView(scope) { HandleTripTracking()(it) }
        // Only a restart reloads; on a first start the trip has just been loaded by createJob's
        // job.
        if (restarted) launch { reloadTrip() }
    }

    /** The screen stopped: updates stop until it starts again. */
    override fun showCallScreen() {
        // Clearing the guard lets the next onViewStarted register the observers again.
        following = false
        tripsInteractor.removeTripsObserver(this)
        auctionInteractor.removeListener(this)
    }

    override fun showLoading() {
        // Redraws from the cached status without any server call.
        launch { show() }
    }

    override fun refreshTrip() {
        // Unlike showLoading, this fetches the trip again before redrawing.
        launch { reloadTrip() }
    }

    override fun setMapLocked(locked: Boolean) = refreshTrip()

    override fun dismissDialog() = refreshTrip()

    override fun onTripCompleted() = refreshTrip()

    override fun updateLocation(location: Location) {
        lastCarLocation = location
    }

    override fun updatePanels() {
        launch { showPanels() }
    }

    override fun showDriverInfo() = updatePanels()

    override fun markPanelClosed(panel: String) {
        // Being a set, it ignores a name that was already closed; nothing here ever removes an
        // entry.
        shownPanels.add(panel)
    }

    override fun showRating(rating: String) = markPanelClosed(rating)

    override fun startTracking() {
        launchWithView(scope) { HandleTripTracking()(it) }
    }

    override fun stopTracking() {
        launchWithView(scope) { TrackingService.stop(it.getContext()) }
    }

    override suspend fun loadTrackOrder(): TrackOrder? {
        // A failed fetch keeps the previous value. Unlike loadTrip, this method does not skip
        // closed trips.
        trackOrder = runCatching { tripsInteractor.getTripDetails(orderId) }.getOrNull() ?: trackOrder
        return trackOrder
    }

    override suspend fun getTrackOrder(): TrackOrder? = trackOrder
    // endregion

    // region The trip's data as the screen reads it
    override fun getStatus(): Status? = status

    /**
     * Gives 1 for a closed trip and 0 for an open one or when there is no trip.
     */
    override fun getStatusCode(): Int = if (status?.isClosed == true) 1 else 0

    /**
     * Gives the first of the tariffs the interactor returns for the trip's tariff ids.
     */
    override fun getTariff(): Tariff? = tariffsInteractor.getTariffsByIds(status?.tariffs).firstOrNull()

    /**
     * Null offers are dropped.
     */
    override fun getAuctionOffers(): List<AuctionOffer> = auctionInteractor.getOffers().filterNotNull()

    /** How far (m) the car may be from the route and still be drawn on it; the screen's default stands. */
    override fun getDriverRating(): Int? = null

    override fun getServicesDialog(): ServicesDialog? = status?.auctionButton

    override fun resolvePaymentMethod(status: Status?): PaymentMethod? =
        status?.let { paymentsInteractor.findPaymentMethod(it.account, it.paymentType) }

    /**
     * Gives 0 when there is no trip or no count.
     */
    override fun getUnreadCount(): Int = status?.newMessages ?: 0

    override fun canCancel(): Boolean = status?.allowCancel == true

    /** A thumbs-up is saved at once; a thumbs-down opens the review screen for what went wrong. */
    override fun isChangeAllowed(isMaxStatus: Boolean): Boolean = isMaxStatus

    /** The sender's contact under the pick-up point, the recipient's under the others. */
    override fun getTimeText(canCancel: Boolean): String? = status?.deliveryInfo?.let {
        (if (canCancel) listOf(it.senderName, it.senderPhone) else listOf(it.recipientName, it.recipientPhone))
            .filterNot { part -> part.isNullOrBlank() }.joinToString(", ").ifBlank { null }
    }

    /**
     * The intent carries orderId, so a new screen reopens the same trip.
     */
    override fun buildIntent(activity: Context): Intent =
        Intent(activity, TripActivity::class.java).putExtra(TripActivity.EXTRA_RIDE_ID, orderId)

    /**
     * A failed call gives null, and fetchKeyValue then falls back to an empty value.
     */
    override suspend fun getTicketTypes(): List<KeyValue>? = runCatching { feedbackInteractor.getTicketTypes() }.getOrNull()

    /**
     * When the key is missing from the list, or the list failed to load, the result is
     * KeyValue(keyId, "").
     */
    override suspend fun fetchKeyValue(keyId: String): KeyValue =
        getTicketTypes()?.firstOrNull { it.key == keyId } ?: KeyValue(keyId, "")
    // endregion

    // region What the rider does on the screen
    override fun cancelTrip(param: KeyValue?) {
        // The trip is captured before the coroutine starts, so the cancel applies to the trip as
        // it was when tapped.
        val s = status ?: return
        launch {
            CancelTripAction(s, this@TripPresenterImpl, param)()
            reloadTrip()
        }
    }

    /** Keep searching: the search time is extended. */
    override fun openPaymentScreen() {
        val s = status ?: return
        launch {
            AddWaitTimeAction(s, this@TripPresenterImpl)()
            reloadTrip()
        }
    }

    /**
     * Loading is shown while the options are sent. A null response is replaced by an empty
     * SuccessMessageResponse before the handler sees it, and the trip is then reloaded.
     */
    override fun setOptions(options: List<Option>) {
        val s = status ?: return
        launch {
            withView { setServicesCoroutine(it) }
            val response = tripsInteractor.setTripOptions(s.id, options)
            withView { SetServicesSuccessHandler(response ?: SuccessMessageResponse())(it) }
            reloadTrip()
        }
    }

    /** The offer with this id is taken. */
    override fun showComment(comment: String) {
        launch {
            // The comment string is passed as the offer id. After accepting, the trip is reloaded,
            // which the decline path below does not do.
            val response = auctionInteractor.acceptOffer(orderId, comment)
            withView { AcceptOfferAction(response)(it) }
            reloadTrip()
        }
    }

    /** The offer with this id is declined. */
    override fun openUrl(url: String?) {
        // A null id does nothing.
        val offerId = url ?: return
        launch {
            val response = auctionInteractor.declineOffer(orderId, offerId)
            withView { declineOfferCoroutine(it, response) }
        }
    }

    /** The offer's time ran out. */
    override fun showError(error: String) {
        // The offer is removed from the local list before the map is redrawn.
        auctionInteractor.removeLocalOffer(orderId, error)
        launchWithView(scope) { expireOfferCoroutine(it) }
    }

    /** Tells the server how the rider contacted the driver (contact and method type). */
    override fun showAlert(title: String, message: String) {
        // A failure is swallowed and nothing is shown.
        launch { runCatching { feedbackInteractor.callTo(orderId, title, message) } }
    }

    override fun isCallAllowed(activity: Context, tripId: Long?): Boolean = callContactsInteractor.hasTriedContact(activity, tripId)

    override fun callDriver(activity: Context, tripId: Long?) = callContactsInteractor.markContactTried(activity, tripId)

    override fun loadCallContacts(forceRefresh: Boolean) {
        launch {
            // A failed load shows an empty list.
            val contacts = runCatching { callContactsInteractor.loadCallContacts(orderId) }.getOrNull()
            withView { showCallContacts(contacts.orEmpty(), forceRefresh) }
        }
    }

    /** SOS: the emergency contacts, in the contacts sheet. */
    override fun setCancelEnabled(enabled: Boolean) {
        launch {
            // A failed load shows an empty sheet.
            val contacts = runCatching { callContactsInteractor.loadSosContacts(orderId) }.getOrNull()
            withView { LoadSosContactsAction(contacts.orEmpty())(it) }
        }
    }

    /** The receipt goes to this e-mail. */
    override fun showToast(text: String) {
        launch {
            withView { setLoading(true) }
            val response = tripsInteractor.sendReceipt(orderId, text)
            withView {
                setLoading(false)
                // A null response calls showDoubleSuccess with null and false; a real response
                // goes through sendReceiptCoroutine with true.
                if (response != null) sendReceiptCoroutine(it, response, true) else showDoubleSuccess(null, false)
            }
        }
    }

    override fun setButtonEnabled(enabled: Boolean) {
        val s = status ?: return
        launch {
            // enabled is the thumbs-up flag passed on to the review call.
            sendReviewCoroutine(s, enabled)
            reloadTrip()
        }
    }

    override fun editOrder() {
        launch {
            withView { editTripLoadingCoroutine(it) }
            // Only the success flag of the auth settings decides whether the menu closes or an
            // error is shown.
            val config = authInteractor.getAuthSettings()
            withView { editTripResultCoroutine(it, config) }
        }
    }

    override fun hideKeyboard() = editOrder()

    /** The destination picker: the address search for the route's second point. */
    override fun createPaymentIntent(activity: Context): Intent? {
        // Without a trip it returns null and leaves the edit mode off.
        val s = status ?: return null
        // Switched on before the picker opens, so showPanels skips the destination prompt while
        // the picker is up.
        setDestAddressEditMode(true)
        return Intent(activity, AddressSearchActivity::class.java)
            .putExtra("extraTariffIds", s.tariffs?.toIntArray())
            .putExtra("extraNumberOfPoints", s.routeEx.size)
            .putExtra("extraPointIndex", 1)
            .putExtra("extraPreviousAddress", s.routeEx.firstOrNull())
    }

    /** The picked destination, or null when the search was left. */
    override fun updateRoutePoints(routePoints: RoutePointResponse?) {
        // Leaving the picker does not mark the prompt closed, so it may appear again.
        if (routePoints == null) {
            setDestAddressEditMode(false)
            return
        }
        // Marked closed before the save, so the prompt stays away even if the save fails.
        markPanelClosed("DestAddressPanel")
        launch(SaveDestAddressExceptionHandler(CoroutineExceptionHandler.Key)) {
            saveDestAddressCoroutine(routePoints)
            reloadTrip()
        }
    }

    override fun declineDestination() {
        markPanelClosed("DestAddressPanel")
    }

    override fun onChoiceSelected(choice: Boolean) {
        // Declining marks the destination prompt closed; either answer then recomputes the pop-up.
        if (!choice) declineDestination()
        updatePanels()
    }

    /** The meet point (index, text) of a route point. */
    override fun showStatusMessage(code: Int, message: String) {
        // Works on a clone, and an index outside the route does nothing. For example, index 2 on a
        // two-point route finds no point.
        val s = status?.clone() ?: return
        val point = s.routeEx.getOrNull(code) ?: return
        point.comment = message
        launch {
            withView { it.setLoading(true) }
            // The whole route is sent again with the new comment. A failure shows the server's
            // message, and the reload then shows whatever the server keeps.
            val response = tripsInteractor.createOrder(s.toRequestMap(paymentsInteractor.findPaymentMethod(s.account, s.paymentType)))
            withView {
                it.setLoading(false)
                if (response?.success != true) it.showStatusMessage(response?.message)
            }
            reloadTrip()
        }
    }

    override fun sendConfirmation(confirmed: Boolean) {
        // Only a confirmation acts; the call's result is not read, and the reload shows the trip
        // afterwards.
        if (!confirmed) return
        launch {
            tripsInteractor.isTripCancellable(orderId)
            reloadTrip()
        }
    }

    override fun onPhotoClick() {
        // The full-size photo is preferred over the preview; with neither, the tap does nothing.
        val url = status?.driverPhoto?.sourceUrl ?: status?.driverPhoto?.previewUrl ?: return
        launchWithView(scope) { clickDriverPhotoCoroutine(it, url) }
    }

    /** Report a problem: the ticket types sheet. */
    override fun setTripId(tripId: Long) {
        launchWithView(scope) {
            it.setRefreshEnabled(false)
            it.showTripEnded()
        }
    }

    /** Order again (false) or the return trip (true). */
    override fun setShareEnabled(enabled: Boolean) {
        val s = status ?: return
        launchWithView(scope) {
            // Delivery trips go to showDeliveryOrder. Other trips go to recreateOrder with a new
            // ArrayList of the services, or null when there are none.
            if (s.deliveryInfo != null) it.showDeliveryOrder(enabled, s.remText, s.phone2, s.services, s.deliveryInfo)
            else it.recreateOrder(enabled, s.services?.let { services -> ArrayList(services) }, s.remText, s.phone2, s.deliveryInfo)
        }
    }

    /** The driver was paid as the pay-to-driver panel asked. */
    override fun showTariffs() {
        // The server is told "PAID" before the view shows the done message from resources.
        tripsInteractor.notifyTrip(orderId, "PAID")
        launchWithView(scope) { Pay2DriverPaidAction(SuccessMessageResponse(it.getContext().getString(com.priravik.base.R.string.Done), true))(it) }
    }

    /** Saves the trip's route as a favourite. */
    override fun resetTrip() {
        launch(CreateFavoriteExceptionHandler(CoroutineExceptionHandler.Key)) {
            val s = status ?: return@launch
            // The button is shown as a favourite before the save. If the save throws,
            // CreateFavoriteExceptionHandler turns it back off.
            withView { createFavoriteSuccess(it) }
            saveFavorite(s.toTemplate().extras, s.toTemplate().name)
        }
    }

    /** The favourite under the name and with the options the rider gave. */
    override fun submitOrder(text: String, options: ArrayList<Option>, deliveryInfo: DeliveryInfo?) {
        launch(CreateFavoriteExceptionHandler(CoroutineExceptionHandler.Key)) {
            val s = status ?: return@launch
            // An existing template is edited in place; otherwise one is built from the trip. A
            // blank name keeps the old name, and a null deliveryInfo keeps the old one.
            val template = (favoritesInteractor.findTemplate(s) ?: s.toTemplate()).apply {
                name = text.ifBlank { name }
                updateServices(options)
                this.deliveryInfo = deliveryInfo ?: this.deliveryInfo
            }
            saveFavorite(template.extras, null)
        }
    }

    /**
     * The template list is refreshed only after a successful save, so the lookup below sees the
     * new template. A non-null name, as passed by resetTrip, shows a dialog with that name;
     * submitOrder passes null and gets a status message.
     */
    private suspend fun saveFavorite(extras: com.priravik.priravik.struct.MetadataHolder, name: String?) {
        val response = favoritesInteractor.saveFavorite(extras)
        if (response?.success == true) favoritesInteractor.refreshTemplates(true)
        val saved = favoritesInteractor.findTemplate(status) != null
        withView {
            updateAddToFavoritesButton(saved)
            if (response?.success == true) {
                if (name != null) showMessageDialog(response.message, name) else showStatusMessage(response.message)
            } else {
                // On failure the button still follows the lookup, and the server's message,
                // possibly null, is shown.
                showStatusMessage(response?.message)
            }
        }
    }

    /** Removes the trip's route from the favourites. */
    override fun clearRoute() {
        // PrepareFavoriteErrorHandler puts the button back to its favourite state if the removal
        // throws.
        launch(PrepareFavoriteErrorHandler(CoroutineExceptionHandler.Key)) { removeTripFromFavoritesCoroutine() }
    }
    // endregion
}
