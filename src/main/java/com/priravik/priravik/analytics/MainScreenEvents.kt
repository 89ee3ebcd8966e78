/*
 * Declares the main-screen analytics hooks that MainScreenEventsImpl implements over an
 * EventLogger. The hooks cover city confirmation dialogs, tab and menu selection, login, and a
 * one-time user-info snapshot.
 */
package com.priravik.priravik.analytics

import android.app.Activity
import android.content.Context
import com.priravik.priravik.struct.City
import com.priravik.priravik.struct.LinkItem
import com.priravik.priravik.struct.User

interface MainScreenEvents {
    fun trackCitySelected(user: User?, city: City, fromMapTouch: Boolean)
    fun trackCityOther(user: User?, id: Int?, resultCode: Int)
    fun trackCityNo(user: User?, id: Int?, resultCode: Int)
    /**
     * Affects only the next trackTabOpened call, so it must come before that call.
     */
    fun suppressTabEvents(selectedItemId: Int)
    fun trackTabOpened(selectedItemId: Int)
    fun trackCityRejected(user: User?, id: Int?, resultCode: Int)
    fun trackMainScreenOpened()
    fun trackLogin(screen: String)
    fun trackMenuItemClick(itemId: Int)
    fun trackMainBack()
    fun trackPhoneTap()
    fun trackBeDriver(context: Context?, item: LinkItem)
    fun trackCityOk(user: User?, id: Int?, resultCode: Int)
    fun trackCloseOk()
    fun trackClose()
    fun trackUserInfo(context: Activity, user: User?, lastAuthPhoneId: Long?)
    fun trackNoCity()
}
