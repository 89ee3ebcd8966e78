/*
 * Callbacks AuthPresenter drives on its view; the Boolean from showUpdateMessage decides whether
 * the user is logged out.
 */
package com.priravik.priravik.auth

import android.net.Uri
import com.priravik.priravik.base.ContextHolder
import com.priravik.priravik.struct.City

interface AuthView: ContextHolder {
    fun onAuth()
    fun showUpdateMessage(message: String, link: String?): Boolean
    fun suggestCity(city: City, setPrevState: Boolean)
    fun deepLinkHandled(action: String, uri: Uri?)
}
