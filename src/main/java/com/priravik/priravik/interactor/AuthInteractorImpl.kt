/*
 * Runs the login handshake with the server, switches the user's city, sends and confirms login
 * codes, and reports results to registered CityPickerListeners. auth() starts one background job
 * at a time. The job stops tracking, closes the socket, loads settings and calls hello.
 * handleHello then stores the config, updates the user, splash, selected city, socket and caches,
 * and sets authCompleted. startCityChange saves a copy of the user in currentUser before it moves
 * the location, so handleHello can compare datacenters and then clear that copy. Listener access
 * is synchronized on the listener set, but the other fields are plain vars read and written from
 * background coroutines.
 */
package com.priravik.priravik.interactor

import android.content.Context
import android.net.Uri
import com.priravik.priravik.account.PictureCache
import com.priravik.priravik.account.PictureCacheListener
import com.priravik.priravik.analytics2.CityTracker
import com.priravik.priravik.api.ApiService
import com.priravik.priravik.api.WebSocketService
import com.priravik.priravik.api.hosts.HostsOptions
import com.priravik.priravik.api.hosts.HostsRepository
import com.priravik.priravik.data.ProfileRepository
import com.priravik.priravik.data.TripsRepository
import com.priravik.priravik.exceptions.AuthException
import com.priravik.priravik.exceptions.RestartAppException
import com.priravik.priravik.feature.main.favorites.FavoriteShortcutsUpdater
import com.priravik.priravik.location.LocationCenter
import com.priravik.priravik.settings.AppPreferences
import com.priravik.priravik.struct.ActivatePromoCodeResponse
import com.priravik.priravik.struct.City
import com.priravik.priravik.struct.CodeResponse
import com.priravik.priravik.struct.ConfirmAuthKeyResponse
import com.priravik.priravik.struct.SendCodeType
import com.priravik.priravik.struct.SendCodeTypes
import com.priravik.priravik.struct.User
import com.priravik.priravik.struct.config.AppConfig
import com.priravik.priravik.util.DefaultValues
import com.priravik.priravik.util2.NotificationCenter
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AuthInteractorImpl(
    private val context: Context,
    private val serverApi: ApiService,
    private val hostManager: HostsRepository,
    private val tripsRepository: TripsRepository,
    private val authDataRepository: ProfileRepository,
    private val userPreferencesCache: PictureCacheListener,
    private val webSocketService: WebSocketService,
    private val prefs: AppPreferences,
    private val pictureCache: PictureCache,
    private val feedbackInteractor: FeedbackInteractor,
    private val settingsInteractor: SettingsInteractor,
    private val profileInteractor: AccountInteractor,
    private val analyticsFilter: CityTracker,
    private val locationCenter: LocationCenter,
    private val notificationCenter: NotificationCenter,
    private val favoritesInteractor: FavoritesInteractor,
    private val shortcutsCreator: FavoriteShortcutsUpdater,
    private val tariffsInteractor: TariffInteractor,
    private val paymentsInteractor: PaymentInteractor,
    private val menuInteractor: TripTracker
) : AuthInteractor {

    /**
     * Set by changeCity and by handleHello when its mode is not "city", cleared by clearAuthData,
     * and used by startCityChange as the fallback target city.
     */
    private var selectedCity: City? = null
    /**
     * Becomes true only when a handled config carries both a non-blank message and a non-blank
     * updateUrl, and false again on logout. It gates the observer task in addAuthObserver.
     */
    private var cityChanged = false
    /**
     * auth returns this job, without launching another, while it is still active.
     */
    private var authJob: Job? = null
    /**
     * auth sets this to false at its start, and each normal return from handleHello sets it to
     * true. If it is already true after the hello call, auth skips its own handling.
     */
    private var authCompleted = false
    /**
     * notifyError stores the last failure here, the next hello request receives it, and auth then
     * clears it.
     */
    private var lastException: Exception? = null
    /**
     * A LinkedHashSet keeps listeners in registration order and ignores duplicates. Every read and
     * write locks on this set.
     */
    private val listeners: MutableSet<CityPickerListener> = LinkedHashSet()

    override suspend fun activatePromoCode(code: String): ActivatePromoCodeResponse {
        return serverApi.activatePromoCode(code)
    }

    override fun getAuthSettings(): AppConfig? {
        return authDataRepository.helloResponse
    }

    override suspend fun getSendCodeTypes(account: User): SendCodeTypes? {
        // Clearing the stored response makes the next sendCode keep whatever the server returns.
        lastCodeResponse = null
        return serverApi.getSendCodeTypes(account)
    }

    override suspend fun resetAuthData(enabled: Boolean, wasEnabled: Boolean) {
        authDataRepository.updateConfig(enabled, wasEnabled)
        // Only the enabled case drops the saved copy of the user.
        if (enabled)
            currentUser = null
    }

    suspend fun reloadAuthData(notify: Boolean) {
        authDataRepository.processHelloResponse(authDataRepository.helloResponse, notify)
    }

    override fun clearAuthData() {
        selectedCity = null
    }

    override fun getLastAuthTime(): Long {
        return authDataRepository.lastUpdate
    }

    override fun isAuthorized(): Boolean {
        return authDataRepository.isAuthorized
    }

    override fun saveUser(account: User) {
        authDataRepository.saveUser(account)
    }

    override fun getUser(): User {
        return authDataRepository.user
    }

    /**
     * Returns true only when the config suggests a city that differs from the user's current
     * location.
     */
    override fun isProfileComplete(): Boolean {
        val suggestedCity = authDataRepository.helloResponse?.suggestedCity
        return suggestedCity != null && suggestedCity != authDataRepository.user.location
    }

    override suspend fun sendCode(
        account: User,
        locale: String,
        channel: SendCodeType.DeliveryChannel?,
        registration: Boolean,
        force: Boolean,
        error: Throwable?
    ): CodeResponse? {
        val res = serverApi.sendAuthCode(account, locale, channel, registration, error)
        // A response equal to the stored one, without force, keeps the stored object and its
        // original receivedAtMillis. For example, two identical replies give the first timestamp.
        // A null reply replaces a stored non-null one.
        if (force || res != lastCodeResponse) {
            lastCodeResponse = res
            lastCodeResponse?.receivedAtMillis = System.currentTimeMillis()
        }
        return lastCodeResponse
    }

    override suspend fun changeCityById(countryId: Int?): Job? {
        val countryInfos = authDataRepository.loadCountries()
        // If no city matches the id, startCityChange falls back to selectedCity and then to the
        // current location.
        val city = GeoInteractor.findCityById(countryInfos, countryId)
        return startCityChange(city)
    }

    override suspend fun changeCity(city: City, callListeners: Boolean) {
        selectedCity = city
        notifyCityChanged(city, callListeners)
    }

    override fun helloPing(account: User, authKey: String?) {
        // This request is fire-and-forget: its result is discarded and failures are only printed.
        val handler = CoroutineExceptionHandler { _, ex -> ex.printStackTrace() }
        GlobalScope.launch(Dispatchers.IO + handler) {
            serverApi.hello(account, authKey)
        }
    }

    override fun addAuthObserver(listener: CityPickerListener, callListeners: Boolean) {
        synchronized(listeners) { listeners.add(listener) }
        if (callListeners) {
            // The task acts only while cityChanged is true. With no config cached, it starts auth
            // in the background and reports that job's failures to this listener. It then reports
            // the message and update URL when a config is present and both values are non-blank.
            val task = Runnable {
                if (cityChanged) {
                    if (getAuthSettings() == null) {
                        val handler1 = CoroutineExceptionHandler { _, throwable ->
                            listener.onError(
                                Exception(throwable)
                            )
                        }
                        GlobalScope.launch(Dispatchers.IO + handler1) {
                            auth()
                        }
                    }
                    getAuthSettings()?.let {
                        val updateUrl = it.updateUrl
                        val message = it.message
                        if (!message.isNullOrBlank() && !updateUrl.isNullOrBlank()) {
                            listener.onAccountUpdated(DefaultValues.orEmpty(it.message), DefaultValues.orEmpty(it.updateUrl))
                        }
                    }
                }
            }
            // Until a handshake has completed, the cached config is first re-handled with no
            // account and no mode, on IO. Any failure there reaches the listener as
            // RestartAppException. Because the account is null on this path, handleHello does not
            // connect the socket.
            if (!authCompleted) {
                val handler = CoroutineExceptionHandler { _, _ ->
                    listener.onError(
                        RestartAppException()
                    )
                }
                GlobalScope.launch(Dispatchers.IO + handler) {
                    try {
                        settingsInteractor.loadSettings(false)
                        handleHello(null, null, getAuthSettings(), false)
                        task.run()
                    } catch (throwable: Throwable) {
                        listener.onError(RestartAppException())
                    }
                }
            } else {
                task.run()
            }
        }
    }

    override fun isCityChangeAllowed(): Boolean {
        return DefaultValues.unboxBoolean(getAuthSettings()?.immediateUpdate)
    }

    override suspend fun startCityChange(city: City?): Job? {
        val account = authDataRepository.user
        // The copy keeps the old location and datacenter, so handleHello can compare them after
        // the location changes.
        currentUser = account.copy()
        hostManager.setOptions(
            HostsOptions()
                .currentCity(currentUser?.location)
                .targetCity(city ?: selectedCity)
        )
        hostManager.clear()
        // The target is chosen in order: the given city, then selectedCity, then the saved
        // location. For example, with city null and selectedCity X, the user moves to X. The
        // location is set on the user object the repository returns.
        account.location = city ?: selectedCity ?: currentUser?.location
        return auth(account, "city")
    }

    override fun setAutoLoginEnabled(enabled: Boolean) {
        authDataRepository.setFlag(enabled)
    }

    override fun logout() {
        cityChanged = false
    }

    override fun getCity(): City? {
        return selectedCity
    }

    override suspend fun auth(account: User?, locale: String?): Job? {
        // A second call while a handshake runs joins it, and its account and mode are ignored.
        if (authJob?.isActive == true) {
            return authJob
        }
        authCompleted = false
        val targetAccount = account ?: authDataRepository.user
        val handler = CoroutineExceptionHandler { _, throwable ->
            notifyError(targetAccount, null, throwable)
        }
        authJob = GlobalScope.launch(handler) {
            // Every mode except "auto" resets both change markers to -1.
            if (locale != "auto") {
                prefs.lastTripsChanges = -1
                prefs.lastFavoritesChanges = -1
            }
            // Tracking and the socket are shut down before the handshake. handleHello reconnects
            // the socket only when the config has socketToolkit.
            menuInteractor.stopTracking()
            webSocketService.closeConnection()

            // The config in hand before this request, kept as the fallback if the new response is
            // rejected.
            val appConfig = getAuthSettings()

            settingsInteractor.loadSettings(false)

            val response: AppConfig? = serverApi.hello(targetAccount, locale, lastException)
            lastException = null


            // This block is skipped when another handleHello, such as the one started from
            // addAuthObserver, finished during the hello call.
            if (!authCompleted) {
                if (locale == "locale" || locale == "manual")
                    authDataRepository.clearHelloCache()
                feedbackInteractor.clearCache()
                // The new response is used when it is non-null and either succeeded or no earlier
                // config exists. Otherwise the earlier config is applied again for the saved copy
                // or the stored user, with full notify. For example, success=false with an earlier
                // config present re-applies the earlier config.
                if (response != null && (DefaultValues.unboxBoolean(response.success) || appConfig == null)) {
                    handleHello(targetAccount, locale, response, false)
                } else handleHello(
                    currentUser ?: authDataRepository.user,
                    locale,
                    appConfig,
                    true
                )
                if (locale == "auto")
                    // Only the "auto" mode refreshes country info after the handshake.
                    authDataRepository.getCountryInfos(true)
                profileInteractor.logout()
            }

            val city = authDataRepository.user.location
            val suggestedCity = getAuthSettings()?.suggestedCity
            // If the user still has no city but one is suggested, a city change is chained after
            // this job ends. authJob is then no longer active, so startCityChange can launch a new
            // handshake. That second run notifies the listeners, and here the listeners hear only
            // if launching it fails. In every other case they are notified now.
            if (locale != "city" && (city == null && suggestedCity != null)) {
                authJob?.invokeOnCompletion {
                    val authHandler = CoroutineExceptionHandler { _, _ ->
                        notifyError(
                            targetAccount,
                            response,
                            null
                        )
                    }
                    GlobalScope.launch(authHandler) {
                        startCityChange(suggestedCity)
                    }
                }
            } else {
                notifyError(targetAccount, response, null)
            }
            if (isAuthorized()) {
                // An authorized user gets the pending notification cancelled. Anyone else gets a
                // login reminder scheduled.
                notificationCenter.cancelNotification(context, 72611657)
            } else notificationCenter.scheduleLoginReminder(context)
        }
        return authJob
    }

    override suspend fun confirmAuthKey(
        account: User,
        channel: SendCodeType.DeliveryChannel?,
        code: String,
        key: String
    ): ConfirmAuthKeyResponse {
        // The channel is sent by its enum name, or as null when no channel is given.
        return serverApi.confirmAuthKey(account, channel?.name, code, key)
    }

    override fun removeAuthListener(listener: CityPickerListener) {
        synchronized(listeners) { listeners.remove(listener) }
    }

    override fun isCityRequired(): Boolean {
        // Returns true exactly when a default payment method exists.
        return paymentsInteractor.getDefaultPaymentMethod() != null
    }

    override fun isSmsEnabled(): Boolean {
        return authDataRepository.isLoggedIn
    }

    private var lastCodeResponse: CodeResponse? = null
    private var currentUser: User? = null

    override fun setDeepLink(action: String, uri: Uri?) {
        synchronized(listeners) {
            // Each listener receives the action and URI while the lock is held.
            for (promoCodeListener in listeners) {
                promoCodeListener.onPhotoSelected(action, uri)
            }
        }
    }

    /**
     * A Throwable that is not an Exception and not null leaves lastException unchanged. With a
     * response, success calls onDismiss, and failure resets the cache and sends an AuthException
     * that carries the account and response, once for each listener. Without a response, the
     * listener gets the Exception itself or a plain AuthException.
     */
    private fun notifyError(account: User?, response: AppConfig?, throwable: Throwable?) {
        synchronized(listeners) {
            if (throwable is Exception) {
                lastException = throwable
            } else if (throwable == null)
                lastException = null
            for (listener in listeners) {
                if (response != null) {
                    if (DefaultValues.unboxBoolean(response.success)) {
                        listener.onDismiss()
                    } else {
                        userPreferencesCache.reset()
                        listener.onError(
                            AuthException(
                                account,
                                response
                            )
                        )
                    }
                } else {
                    listener.onError(if (throwable is Exception) throwable else AuthException())
                }
            }
        }
    }

    private fun notifyCityChanged(city: City, callListeners: Boolean) {
        synchronized(listeners) {
            for (authListener in listeners) {
                authListener.onCitySelected(city, callListeners)
            }
        }
    }

    private fun applyCodeResponse(account: User, appConfig: AppConfig) {
        // An auth key already on the account is never overwritten. The call-centre number is
        // always replaced, with "" when none is given.
        if (account.authKey.isNullOrBlank()) {
            if (!appConfig.authKey.isNullOrBlank()) {
                account.authKey = appConfig.authKey
            }
        }
        account.callCentre = appConfig.callCenterNumber ?: ""
        authDataRepository.saveUser(account)
    }

    /**
     * The given config is saved, even when null, and the repository re-processes it. Handling
     * stops early, with authCompleted set, when no config is cached or it did not succeed.
     */
    private suspend fun handleHello(
        account: User?,
        locale: String?,
        appConfig: AppConfig?,
        allowFullNotify: Boolean
    ) {
        withContext(Dispatchers.IO) {
            authDataRepository.saveHelloResponse(appConfig)
            reloadAuthData(allowFullNotify)
            val response = authDataRepository.helloResponse ?: run {
                authCompleted = true
                return@withContext
            }
            analyticsFilter.updateCity(response)
            if (!DefaultValues.unboxBoolean(response.success)) {
                authCompleted = true
                return@withContext
            }
            val targetAccount = account ?: authDataRepository.user
            // The authorized place comes from the config argument, not from the cached response
            // read above.
            appConfig?.authorizePlace?.let { city ->
                targetAccount.location = city
            }
            applyCodeResponse(targetAccount, response)
            settingsInteractor.loadSettings(true)
            // A non-empty logo URL is remembered and downloaded if not yet cached. A missing or
            // empty one clears the custom splash to "".
            response.customSplashSettings?.let {
                if (!it.logoUrl.isNullOrEmpty()) {
                    val logoUrl = DefaultValues.orEmpty(it.logoUrl)
                    prefs.customSplash = logoUrl
                    if (!pictureCache.hasPicture(logoUrl)) {
                        pictureCache.getOrDownloadPicture(logoUrl)
                    }
                } else
                    prefs.customSplash = ""
            } ?: run {
                prefs.customSplash = ""
            }
            // The "city" mode clears the selected city. It drops all trips when the account's
            // datacenter guid differs from the saved copy's. For example, a move from datacenter A
            // to B deletes trips, and two null guids count as equal. Finally it clears the
            // countries.
            if ("city" != locale) {
                selectedCity = response.suggestedCity
            } else {
                clearAuthData()
                // trips are dropped when the datacenter of the city changes
                if (account != null && currentUser != null) {
                    val userDc = account.location?.datacenterGuid
                    val currentUserDc = currentUser?.location?.datacenterGuid
                    if (userDc != currentUserDc) {
                        tripsRepository.deleteAllTrips()
                    }
                }
                authDataRepository.clearCountries()
            }
            if (account != null) {
                response.socketToolkit?.let {
                    // This runs only when an account was passed in. The target account's phone
                    // must be non-null, or the call throws.
                    webSocketService.connect(response, it, targetAccount.phone!!, false)
                }
            }
            if (!response.message.isNullOrBlank() && !response.updateUrl.isNullOrBlank()) {
                cityChanged = true
            }
            tariffsInteractor.setLoading(true)
            paymentsInteractor.resetPaymentMethods()
            notificationCenter.requestDataReload()

            // Favorites are reloaded and the shortcuts rebuilt for the user's current place. Then
            // the saved copy is dropped, and the handshake is marked complete last.
            val collect = favoritesInteractor.getFavorites(true)
            shortcutsCreator.updateShortcuts(collect, authDataRepository.user.location?.placeId)
            currentUser = null
            authCompleted = true
        }
    }
}
