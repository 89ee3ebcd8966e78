/*
 * Declares the authentication contract: current user and settings, saving or clearing the user,
 * auth step, auto-login, suspendable reset, and refresh observation, plus city picks through
 * CityPickerListener.
 */
package com.priravik.priravik.auth

import com.priravik.priravik.interactor.CityPickerListener
import com.priravik.priravik.struct.User
import com.priravik.priravik.struct.config.AppConfig

interface AuthController : CityPickerListener {
	val user: User?
	fun getAuthSettings(): AppConfig?
	fun setCompanyId(companyId: Int?)

	fun setAuthStep(step: Int)
	fun saveUser(user: User?, type: String?)
	fun setAutoLogin(value: Boolean)
	fun isAuthorized(): Boolean

	fun clearAuthState()

	suspend fun resetAuthData(force: Boolean, reinit: Boolean = false)

	fun addAuthObserver(isForce: Boolean = true)

	fun requestAuthRefresh()
}
