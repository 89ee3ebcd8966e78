/*
 * Declares what the menu screen asks of its presenter: listener registration, user, config,
 * notification and phone data, event dispatch and an authorization check.
 */
package com.priravik.priravik.feature.main.menu

import com.priravik.priravik.feature.phones.PhoneFormatter
import com.priravik.priravik.struct.MenuState
import com.priravik.priravik.struct.PushMessage
import com.priravik.priravik.struct.config.AppConfig

interface MenuPresenter {
    /**
     * The implementation pairs this with unregister, which detaches the same listeners.
     */
    fun register()
    fun unregister()
    fun getUser(): MenuState?
    fun getLoginData(): AppConfig?
    fun getNotifications(): List<PushMessage>?
    fun getPhones(): PhoneFormatter?
    fun sendEvent(event: String)
    fun updateUserInfo()
    fun getNotificationsCount(): Int
    fun isAuthorized(): Boolean
}
