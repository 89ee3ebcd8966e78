/*
 * Declares the authorization contract: login state and the current user, code delivery and key
 * confirmation, city selection and change, promo-code activation, profile completeness, and
 * observers of auth changes. Suspending calls cover the network steps, and several return a Job?
 * so the caller can wait for or cancel the work they start.
 */
package com.priravik.priravik.interactor

import android.net.Uri
import com.priravik.priravik.struct.ActivatePromoCodeResponse
import com.priravik.priravik.struct.City
import com.priravik.priravik.struct.CodeResponse
import com.priravik.priravik.struct.ConfirmAuthKeyResponse
import com.priravik.priravik.struct.SendCodeType
import com.priravik.priravik.struct.SendCodeTypes
import com.priravik.priravik.struct.User
import com.priravik.priravik.struct.config.AppConfig
import kotlinx.coroutines.Job

interface AuthInteractor {
    fun setDeepLink(linkType: String, uri: Uri?)
    /**
     * Both arguments have defaults, so a bare auth() runs with no saved user and the tag "auto";
     * the Job? is null when no work is started.
     */
    suspend fun auth(savedUserData: User? = null, tag: String? = "auto"): Job?
    fun setAutoLoginEnabled(enabled: Boolean)
    fun isAuthorized(): Boolean
    fun getUser(): User?
    fun getCity(): City?
    fun getLastAuthTime(): Long
    fun isSmsEnabled(): Boolean
    fun getAuthSettings(): AppConfig?
    fun addAuthObserver(listener: CityPickerListener, showState: Boolean)
    fun removeAuthListener(listener: CityPickerListener)
    fun logout()
    fun clearAuthData()
    /**
     * The last failure of the code delivery, if any, goes with the request.
     */
    suspend fun sendCode(
        userData: User,
        locale: String,
        channel: SendCodeType.DeliveryChannel?,
        registration: Boolean,
        force: Boolean,
        exception: Throwable?
    ): CodeResponse?

    suspend fun getSendCodeTypes(userData: User): SendCodeTypes?

    suspend fun confirmAuthKey(
        user: User,
        channel: SendCodeType.DeliveryChannel?,
        authKey: String,
        verificationCode: String
    ): ConfirmAuthKeyResponse

    fun isCityRequired(): Boolean
    /**
     * With confirm left at its default of false, callers change the city without passing a
     * confirmation flag.
     */
    suspend fun changeCity(newCity: City, confirm: Boolean = false)
    fun isCityChangeAllowed(): Boolean
    /**
     * Accepts a null city and, like changeCityById, hands back a nullable Job.
     */
    suspend fun startCityChange(newCity: City?): Job?
    suspend fun changeCityById(region: Int?): Job?
    suspend fun resetAuthData(enable: Boolean, now: Boolean)
    suspend fun activatePromoCode(code: String): ActivatePromoCodeResponse
    fun isProfileComplete(): Boolean
    fun saveUser(user: User)
    /**
     * A hello in the background (tag "push"), whose reply is not used.
     */
    fun helloPing(user: User, authKey: String?)
}
