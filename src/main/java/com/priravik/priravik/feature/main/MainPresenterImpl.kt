/*
 * Drives the main screen: it takes deep links, intents and UI events, turns them into calls on the
 * auth, order, trips, tariff, payment, geo and push interactors, and sends results back to the
 * wrapped view through withView and launchWithView. Most work runs in coroutines launched from the
 * presenter, with storage and network steps on Dispatchers.IO. The navigation bundle stored under
 * the key "MAIN" is shared state: handleDeepLink and selectOrderById write it, and clearBackStack
 * reads it and removes it. Listener registration comes in pairs: showOrderForm adds the menu and
 * push listeners that showProgress removes, and resetOrderForm adds the trips observer that
 * clearRoutePoints removes.
 */
package com.priravik.priravik.feature.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import com.priravik.priravik.config.AppConfig
import com.priravik.priravik.interactor.ActivityHost
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.BundleStorage
import com.priravik.priravik.interactor.FavoritesView
import com.priravik.priravik.interactor.GeoInteractor
import com.priravik.priravik.interactor.OrderInteractor
import com.priravik.priravik.feature.main.order.order
import com.priravik.priravik.interactor.PaymentInteractor
import com.priravik.priravik.interactor.PushMessageInteractor
import com.priravik.priravik.interactor.PushMessageInteractor.PushListener
import com.priravik.priravik.interactor.PushMessageRepository
import com.priravik.priravik.interactor.TariffInteractor
import com.priravik.priravik.interactor.TripTracker
import com.priravik.priravik.interactor.TripsInteractor
import com.priravik.priravik.interactor.TripsStatusListener
import com.priravik.priravik.interactor.TripsViewCallback
import com.priravik.priravik.util.asReference
import com.priravik.priravik.feature.services.tracking.TrackingService
import com.priravik.priravik.base.Presenter
import com.priravik.priravik.interfaces.callbacks.ResultCallback
import com.priravik.priravik.repository.status.StatusFilters
import com.priravik.priravik.struct.DeliveryInfo
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.PushMessage
import com.priravik.priravik.struct.RoutePointResponse
import com.priravik.priravik.struct.status.Status
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implements the listener and callback interfaces so it can pass itself to the interactors as an
 * observer or listener.
 */
class MainPresenterImpl(
        private val context: Context,
        private val authInteractor: AuthInteractor,
        private val suggestAddressInteractor: FavoritesView,
        private val orderInteractor: OrderInteractor,
        private val cityInteractor: GeoInteractor,
        private val tripsInteractor: TripsInteractor,
        private val navigateInteractor: BundleStorage,
        private val paymentsInteractor: PaymentInteractor,
        private val tariffsInteractor: TariffInteractor,
        private val appUpdatesInteractor: ActivityHost,
        private val pushMessagesInteractor: PushMessageRepository,
        private val menuInteractor: TripTracker,
        private val notificationsInteractor: PushMessageInteractor,
        mainView: MainNavigator)
    : Presenter<MainNavigator>(mainView.asReference(), mainView),
        MainView,
        TripsStatusListener,
        ResultCallback,
        TripsViewCallback,
        PushListener {

    /**
     * Volatile because coroutines read and write it; it becomes true only after the update dialog
     * has actually been shown.
     */
    @Volatile
    private var appUpdateChecked = false
        private set(value) {
            field = value
        }

    /**
     * Saves the suggested address first, then builds the order, then sets the stored "order" deep
     * link to null.
     */
    override fun createOrderFromDeepLink(deepLink: Uri, isFromCatalog: Boolean): Job = launch {
        stopGettingFirstAddress()
        orderInteractor.createOrderFromDeepLink(context, deepLink, isFromCatalog)
        authInteractor.setDeepLink("order", null)
    }

    override fun showUpdateDialog(activity: Activity) {
        launch(Dispatchers.Main) {
            // With this guard the dialog appears at most once per presenter instance.
            if (appUpdateChecked) {
                return@launch
            }

            val messages = pushMessagesInteractor.getMessages()

            // All four conditions must hold: no stored messages, versionName equal to the literal,
            // tracking service not running, and API 21 or higher. If any fails, the flag stays
            // false and a later call tries again.
            if (messages.isEmpty() && AppConfig.instance().versionName == "maxim" && !TrackingService.isRunning(activity) && Build.VERSION.SDK_INT >= 21) {
                appUpdatesInteractor.showDialog(activity, this@MainPresenterImpl, authInteractor.isCityChangeAllowed())
                appUpdateChecked = true
            }
        }
    }

    override fun processIntentJob(intent: Intent): Job = launch {
        stopGettingFirstAddress()
        orderInteractor.createOrderFromIntent(intent)
        authInteractor.setDeepLink("order", null)
    }

    override fun clearBackStack() {

        // The bundle is removed before the coroutine starts, so a second call finds nothing. If
        // selectOrderById(42) saved ride_id 42, the city selector is shown and then the state is
        // restored. A bundle without ride_id falls back to -1, and only the selector is shown.
        navigateInteractor.loadBundle("MAIN")?.let { params ->

            navigateInteractor.removeBundle("MAIN")

            launchWithView(scope) {
                showCitySelector()
                if (params.getLong("ride_id", -1L) != -1L) {
                    withView { restoreSavedState(params) }
                }
            }
        }
    }

    /**
     * Checks run in a fixed order and the first match wins: forced change from the settings, then
     * a user city id of -1, then the rebuild comparison. For example, rebuild=true with user city
     * 5 and auth city 7 changes the city. With rebuild=false and different ids nothing is saved,
     * and only the current city is shown.
     */
    override fun updateCity(rebuild: Boolean) {
        launch(Dispatchers.IO) {

            val rCity = authInteractor.getUser()?.city
            val city = authInteractor.getCity()

            val settings = authInteractor.getAuthSettings()
            // Missing settings count as no forced change.
            val forceChangeCity = settings?.changeCity ?: false
            if (forceChangeCity) {
                withView { openCitiesActivity(true) }
                return@launch
            }

            // Here the user's city id is -1: if the auth city is known a change to it starts,
            // otherwise the city list opens, and the current city is not shown.
            if (rCity?.id == -1) {
                if (city != null) {
                    authInteractor.startCityChange(city)
                } else {
                    withView { openCitiesActivity() }
                }
                return@launch
            }

            if (rebuild && city != null && (rCity == null || city.id != rCity.id)) {
                // Settings are read again here; suggestedCity is the same city object, and it is
                // kept only when the suggested-city dialog flag is exactly true.
                val suggestedCity = city.takeIf { authInteractor.getAuthSettings()?.needShowDialogWithSuggestedCity == true }
                if (suggestedCity != null) {
                    authInteractor.changeCity(suggestedCity, true)
                } else {
                    authInteractor.startCityChange(city)
                }
            } else if (city != null && city.id == rCity?.id) {
                cityInteractor.saveCity(city)
            }

            // Reached by every path that does not return early, so the view shows whatever the geo
            // interactor now holds.
            cityInteractor.getCurrentCity()?.let { city -> withView { showCity(city) } }
        }
    }

    override fun showOrderForm() {
        menuInteractor.addObserver(this)
        notificationsInteractor.addPushListener(this)
    }

    override fun resetOrderForm() {
        // The trips observer is added only for authorized users, but the count is always sent;
        // unauthorized users get it computed from an empty list.
        if (authInteractor.isAuthorized()) {
            tripsInteractor.addTripsUpdatesObserver(this, false)
        }
        launch(Dispatchers.IO) {
            notifyCountActiveTrips(statuses = if (authInteractor.isAuthorized()) tripsInteractor.getTripStatuses() else emptyList())
        }
    }

    override fun onPrimaryAction() {
        launchWithView(scope) { hideToolbar() }
    }

    override fun isOrderInProgress(): Boolean {
        // With null settings only the tracking service decides the result.
        return authInteractor.getAuthSettings()?.needOpenTripsTab == 1 || TrackingService.isRunning(context)
    }

    override fun onSecondaryAction() {
        launchWithView(scope) { onDataLoaded() }
    }

    override fun onPushReceived(message: PushMessage) {
        // A new push only triggers the badge recount in openDrawer.
        openDrawer()
    }

    override fun openDrawer() {
        launch(Dispatchers.IO) {
            val state = menuInteractor.getState()
            val pushMessages = notificationsInteractor.getPushMessages().count { !it.isDismissed() }
            // A null menu state counts as 0. For example, countAll 2 plus 1 undismissed push gives
            // a visible badge of 3, and 0 plus 0 hides it.
            val count = (state?.countAll ?: 0) + pushMessages
            withView { setTabBadge(count > 0, count) }
        }
    }

    override fun showRatingDialog(activity: Activity) {
        launch(Dispatchers.Main) {

            val messages = pushMessagesInteractor.getMessages()

            // Same conditions as showUpdateDialog, which checks them again and applies its
            // once-only flag. onActivityResumed, however, runs every time the conditions hold.
            if (messages.isEmpty() && AppConfig.instance().versionName == "maxim" && !TrackingService.isRunning(activity) && Build.VERSION.SDK_INT >= 21) {
                showUpdateDialog(activity)
                appUpdatesInteractor.onActivityResumed(activity)
            }
        }
    }

    override fun showRoutePoint(point: RoutePointResponse) {
        // stopGettingFirstAddress suspends, so it runs in its own coroutine, and setPoint is
        // called without waiting for it.
        launch { stopGettingFirstAddress() }
        orderInteractor.setPoint(0, point, true)
    }

    override fun clearRoutePoints() {
        tripsInteractor.removeTripsObserver(this)
    }

    override fun showProgress() {
        menuInteractor.removeObserver(this)
        notificationsInteractor.removePushListener(this)
    }

    /**
     * Called first in every order-creation path: saves the suggested address chosen by location,
     * then shows the suggestion.
     */
    private suspend fun stopGettingFirstAddress() {
        suggestAddressInteractor.saveLocationSelectedSuggestAddress()
        suggestAddressInteractor.show()
    }

    override fun isLocationEnabled(): Boolean {
        return !orderInteractor.order.hasFullRoute
    }

    /**
     * If the trip status exists, its remText, phone2 and deliveryInfo are overwritten, even with
     * nulls, while services change only when non-null. A null status is passed on to
     * createOrderFromTrip as it is.
     */
    override suspend fun createDeliveryOrder(tripId: Long, isForMultiStopOrder: Boolean, services: ArrayList<Option>?, remText: String?, phoneNumber: String?, deliveryInfo: DeliveryInfo?) =
            withContext(Dispatchers.IO) {
                stopGettingFirstAddress()
                val status = tripsInteractor.getTripStatus(tripId)
                if (status != null) {
                    if (services != null) {
                        status.setServicesEx(services)
                    }
                    status.remText = remText
                    status.phone2 = phoneNumber
                    status.deliveryInfo = deliveryInfo
                }

                orderInteractor.createOrderFromTrip(status, isForMultiStopOrder)
            }

    override suspend fun checkAvailabilityAsync(isForMultiStopOrder: Boolean): Boolean =
            withContext(Dispatchers.IO) {

                val statuses = tripsInteractor.getTripStatuses()

                // Since && binds tighter than ||, an unauthorized user always gets availability
                // true and a result of false. When authorized, multi-stop orders check active
                // statuses and other orders check visible ones. For example, with one visible
                // status and isForMultiStopOrder=false the result is true.
                val availability = !authInteractor.isAuthorized() ||
                        (!isForMultiStopOrder || StatusFilters.activeStatuses(statuses).isEmpty()) &&
                        (isForMultiStopOrder || StatusFilters.filterVisible(statuses).isEmpty())

                !availability
            }


    /**
     * Works in two passes: the first when handles actions that finish at once and returns false
     * for unknown ones, while "payment" and "tariff" fall through to the second.
     */
    override fun handleDeepLink(action: String, data: Uri): Boolean {
        when (action) {
            "payment", "tariff" -> {}
            "promo" -> {
                launchWithView(scope) { openPromoTab(data) }
                return true
            }
            "login" -> {
                launch { authInteractor.auth(authInteractor.getUser(), "push") }
                return true
            }
            "sberbank" -> {
                // Only a numeric id saves a bundle for clearBackStack; without one the action
                // still reports it was handled.
                data.getQueryParameter("id")?.toLongOrNull()?.let { id ->
                    Bundle().apply {
                        putLong("ride_id", id)
                        putBoolean("sberbank", true)
                    }.also { bundle ->
                        navigateInteractor.saveBundle("MAIN", bundle)
                    }
                }
                return true
            }
            "notifications" -> {
                launchWithView(scope) { hideDrawer() }
                return true
            }
            "time" -> {
                // Does the same as the shared tail at the end of the method.
                launch(Dispatchers.IO) {
                    withView { showDrawer() }
                    authInteractor.setDeepLink(action, data)
                }
                return true
            }
            else -> return false
        }

        // A missing or non-numeric id gives null.
        val id = data.getQueryParameter("id")?.toIntOrNull()
        when (action) {
            "tariff" -> {
                if (id != null) {
                    orderInteractor.order.tariffs.let { currentTariffs ->

                        val tariffs = tariffsInteractor.getTariffsByIds(listOf(id))

                        // The tariff is set even when the lookup returns null.
                        orderInteractor.setTariff(tariffs, null)

                        // An error shows only when the new list is non-null, differs from the
                        // current one, and the first old or first new tariff is courier or
                        // purchase, for example when switching from a regular tariff to a courier
                        // one.
                        if (tariffs != null && currentTariffs != tariffs &&
                                (tariffs.firstOrNull()?.isCourierOrPurchase() == true ||
                                currentTariffs?.firstOrNull()?.isCourierOrPurchase() == true)) {
                            suggestAddressInteractor.showError()
                        }
                    }
                }
            }
            "payment" -> {
                // A numeric id takes priority over type. If there is neither, the payment method
                // stays the same, but the drawer is still shown and the deep link stored.
                val type = data.getQueryParameter("type")
                if (id != null) {
                    orderInteractor.setPaymentMethod(paymentsInteractor.findPaymentMethod(id, type))
                } else if (!type.isNullOrEmpty()) {
                    orderInteractor.setPaymentMethod(paymentsInteractor.getPaymentMethodByType(type))
                }
            }
        }
        launch(Dispatchers.IO) {
            withView { showDrawer() }
            authInteractor.setDeepLink(action, data)
        }
        return true
    }

    override fun isOrderEditable(): Boolean {
        return appUpdatesInteractor.isVisible()
    }

    override fun onStatusCode(code: Int?) {
        launchWithView(scope) {
            val count = notificationsInteractor.getPushMessages().count { !it.isDismissed() }
            // A non-null code takes priority: code 0 still shows the badge with 0. When the code
            // is null and 2 pushes are undismissed, the badge shows 2.
            setTabBadge(code != null || count > 0, code ?: count)
        }
    }

    override fun refresh() {
        appUpdatesInteractor.hide()
    }

    override fun selectOrderById(id: Long) {
        // Replaces any pending bundle, including a saved sberbank flag.
        navigateInteractor.saveBundle("MAIN", Bundle().apply { putLong("ride_id", id) })
    }

    override fun showHistory() {
        launch(Dispatchers.IO) { authInteractor.startCityChange(null) }
    }

    override fun onStatusesLoaded(statuses: List<Status>?) {

        // A null list is treated as empty. start is called on every load that contains a visible
        // status, not just the first.
        notifyCountActiveTrips(statuses.orEmpty())

        if (StatusFilters.filterVisible(statuses.orEmpty()).isNotEmpty()) {
            TrackingService.start(context)
        }
    }

    private fun notifyCountActiveTrips(statuses: List<Status>) {
        // Sends the count of active statuses to the view as the tab to select.
        launchWithView(scope) { selectTab(StatusFilters.countActive(statuses)) }
    }
}
