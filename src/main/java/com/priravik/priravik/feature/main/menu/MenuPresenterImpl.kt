/*
 * Supplies the menu screen with profile data, menu data and phone info drawn from the auth, trip
 * and geo interactors and a tag store. register subscribes this presenter to trip updates and push
 * messages. After that, push arrivals and coded messages re-render the menu through the view.
 * Interactor reads run on the IO dispatcher, and results reach the view through withView or
 * launchWithView. createJob shows a cached login at once; otherwise it shows loading, then fetches
 * the profile in the background.
 */
package com.priravik.priravik.feature.main.menu

import com.priravik.priravik.debugstorage.TagStorage
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.GeoInteractor
import com.priravik.priravik.interactor.PushMessageInteractor
import com.priravik.priravik.interactor.TripTracker
import com.priravik.priravik.interactor.TripsViewCallback
import com.priravik.priravik.feature.debug.DebugManagerWrapper
import com.priravik.priravik.feature.phones.PhoneFormatter
import com.priravik.priravik.util.asReference
import com.priravik.priravik.struct.MenuState
import com.priravik.priravik.struct.PushMessage
import com.priravik.priravik.struct.config.AppConfig
import com.priravik.priravik.base.ContextHolder
import com.priravik.priravik.base.Presenter
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MenuPresenterImpl(
    private val authInteractor: AuthInteractor,
    private val cityInteractor: GeoInteractor,
    private val menuInteractor: TripTracker,
    private val notificationsInteractor: PushMessageInteractor,
    private val memoryCache: TagStorage,
    private val debugManagerWrapper: DebugManagerWrapper,
    menuView: MenuView
) : Presenter<MenuView>(asReference(menuView), menuView), MenuPresenter, TripsViewCallback,
    PushMessageInteractor.PushListener {

    override fun register() {
        menuInteractor.addObserver(this)
        notificationsInteractor.addPushListener(this)
    }

    /**
     * Must run before the presenter is discarded, or both interactors keep calling back into it.
     */
    override fun unregister() {
        menuInteractor.removeObserver(this)
        notificationsInteractor.removePushListener(this)
    }

    override fun getUser(): MenuState? = menuInteractor.state

    /**
     * A hard cast: null passes through, but a non-AppConfig value under "LOGIN" throws
     * ClassCastException.
     */
    override fun getLoginData(): AppConfig? = memoryCache["LOGIN"] as AppConfig?

    override fun getNotifications(): List<PushMessage>? =
        (memoryCache["Notifications"] as? List<PushMessage>)?.filter { !it.isDismissed }

    override fun getPhones(): PhoneFormatter = cityInteractor.getPhoneFeature()

    override fun sendEvent(event: String) {
        // Fire-and-forget: the event string becomes the trip id on an IO coroutine, and nothing is
        // reported back.
        launch(Dispatchers.IO) { menuInteractor.setTripId(event) }
    }

    override fun updateUserInfo() {
        launch(Dispatchers.IO) {
            val config = authInteractor.authSettings
            val state = menuInteractor.state
            // Without auth settings the view is left as it is, because showMenuData needs a
            // non-null config.
            if (config != null) {
                withView {
                    it.showMenuData(config, state, getPhones())
                }
            }
        }
    }

    /**
     * Falls back to 0 when no debug settings exist.
     */
    override fun getNotificationsCount(): Int =
        debugManagerWrapper.getDebugSettings()?.count ?: 0

    override fun isAuthorized(): Boolean = authInteractor.isCityRequired()

    /**
     * Same render as updateUserInfo, but the message itself is ignored and the work runs through
     * launchWithView on the presenter scope.
     */
    override fun onPushReceived(message: PushMessage) {
        launchWithView(presenterScope()) { view ->
            authInteractor.authSettings?.let { view.showMenuData(it, menuInteractor.state, getPhones()) }
        }
    }

    override fun <T : ContextHolder?> createJob(view: T?, capture: Any?): Job {
        (view as? MenuView)?.let { menuView ->
            val loginData = memoryCache["LOGIN"] as? AppConfig
            if (loginData != null) {
                menuView.showProfile(loginData, menuInteractor.state)
            } else {
                // No cached login yet: show loading and fetch the profile in the background
                menuView.showLoading()
                // The launched job becomes the presenter's job; in the cached branch no job
                // is launched here.
                job = (presenterScope().launch(Dispatchers.IO) {
                    withView {
                        it.showProfile(authInteractor.authSettings, menuInteractor.state)
                    }
                })
            }
        }
        // Returns the job field as it stands, so in the cached branch, or for a view that is not a
        // MenuView, this is whichever job was set before.
        return job
    }

    private fun presenterScope() = scope
    /**
     * Each access calls the getter again, so two reads in one method can see different states.
     */
    private val TripTracker.state get() = getState()
    private val AuthInteractor.authSettings get() = getAuthSettings()

    /**
     * Every coded message, whatever its type or code, triggers a full menu refresh.
     */
    override fun onMessageWithCode(type: String, code: Int?) {
        updateUserInfo()
    }
}
