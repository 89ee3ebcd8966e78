/*
 * Keeps menu state in sync over a web socket. Outgoing clicks and stored last clicks go out as
 * messages, and an incoming MenuState is stored and its counts sent to observers. Repository work
 * runs in GlobalScope on Dispatchers.IO, each launch with a handler that only prints failures. The
 * registry subscription lasts only while there is at least one observer, under the same lock as
 * the listener set.
 */
package com.priravik.priravik.interactor

import com.priravik.priravik.data.MenuStateRepository
import com.priravik.priravik.data.MessageListenerRegistry
import com.priravik.priravik.data.MessageMatcher
import com.priravik.priravik.data.ProfileRepository
import com.priravik.priravik.struct.MenuItemLastClick
import com.priravik.priravik.struct.MenuState
import com.priravik.priravik.struct.MessageFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MenuInteractorImpl(
    private val menuStateRepository: MenuStateRepository,
    private val webSocketInteractor: WebSocketInteractor,
    private val socketMessagesInteractor: MessageListenerRegistry,
    private val authDataRepository: ProfileRepository
) : TripTracker, MessageMatcher, ProgressView {

    /**
     * Every access holds this set's monitor, so adding, removing and notifying never interleave.
     */
    private val listeners = mutableSetOf<TripsViewCallback>()

    init {
        webSocketInteractor.addListener(this)
    }

    override fun startTracking() {
        GlobalScope.launch(Dispatchers.IO + ClearAllClicksErrorHandler()) {
            menuStateRepository.clearAllMenuItemsClicks()
        }
    }

    override fun stopTracking() {
        menuStateRepository.clearMenuState()
    }

    override fun getState(): MenuState? {
        return menuStateRepository.getMenuState()
    }

    override fun setTripId(type: String) {
        val userLastUpdate = authDataRepository.lastUpdate
        // The message is sent first and the local write runs later on IO, so sending never waits
        // on the repository.
        webSocketInteractor.sendContract(
            MessageFactory.create<MenuItemLastClick>(
                "menu_click",
                "set",
                MenuItemLastClick(type, userLastUpdate)
            )
        )
        GlobalScope.launch(Dispatchers.IO + OpenMenuItemErrorHandler()) {
            menuStateRepository.recordMenuItemClick(type, userLastUpdate)
        }
    }

    override fun setProgressVisible(visible: Boolean) {
        GlobalScope.launch(Dispatchers.IO + ConnectionChangedErrorHandler()) {
            // Only true resends the stored last clicks, as one list message; false does nothing.
            if (visible) {
                val lastClicks = menuStateRepository.getLastMenuItemClicks()
                webSocketInteractor.sendContract(
                    MessageFactory.create<List<MenuItemLastClick>>(
                        "menu_clicks",
                        "set",
                        lastClicks
                    )
                )
            }
        }
    }

    override fun removeObserver(listener: TripsViewCallback) {
        synchronized(listeners) {
            listeners.remove(listener)
            // The subscription ends when the last observer leaves; removing an absent listener
            // from a nonempty set keeps it.
            if (listeners.isEmpty()) {
                socketMessagesInteractor.removeListener(this)
            }
        }
    }

    override fun addObserver(listener: TripsViewCallback) {
        synchronized(listeners) {
            // Subscribes only for the first observer, so the registry holds this object at most
            // once.
            if (listeners.isEmpty()) {
                socketMessagesInteractor.addListener(this)
            }
            listeners.add(listener)
        }
    }

    private fun notifyCountChanged(count: Int?) {
        synchronized(listeners) {
            listeners.forEach { it.onStatusCode(count) }
        }
    }

    private fun notifyItemClicked(type: String, code: Int?) {
        synchronized(listeners) {
            listeners.forEach { it.onMessageWithCode(type, code) }
        }
    }

    /**
     * Takes only MenuState messages: it stores them, then reports the total and each item's count,
     * skipping items with a null type. Anything else returns false.
     */
    override fun matches2(message: Any?): Boolean {
        if (message is MenuState) {
            menuStateRepository.setMenuState(message)
            notifyCountChanged(message.countAll)
            message.itemsStates.forEach { item -> item.type?.let { notifyItemClicked(it, item.count) } }
            return true
        }

        return false
    }
}
