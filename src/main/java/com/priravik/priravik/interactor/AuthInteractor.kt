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
    fun setDeepLink(linkType: String?, uri: Uri?)
    /**
     * savedUserData defaults to null and tag defaults to "auto".
     */
    suspend fun auth(savedUserData: User? = null, tag: String? = "auto"): Job
    fun setAutoLoginEnabled(enabled: Boolean)
    fun isAuthorized(): Boolean
    fun getUser(): User?
    fun getCity(): City?
    fun getLastAuthTime(): Long
    fun isSmsEnabled(): Boolean
    fun getAuthSettings(): AppConfig
    fun addAuthListener(listener: CityPickerListener, showState: Boolean)
    fun removeAuthListener(listener: CityPickerListener)
    fun logout()
    fun clearAuthData()
    /**
     * Every argument is required, including the Throwable.
     */
    suspend fun sendAuthCode(
        userData: User,
        authKey: String,
        channel: SendCodeType.DeliveryChannel,
        digits: Boolean,
        email: Boolean,
        exception: Throwable
    ): CodeResponse

    /**
     * May return null, so callers must handle a missing result.
     */
    suspend fun getSendCodeTypes(userData: User): SendCodeTypes?

    suspend fun confirmAuthKey(
        user: User,
        channel: SendCodeType.DeliveryChannel,
        authKey: String,
        verificationCode: String
    ): ConfirmAuthKeyResponse

    fun isCityRequired(): Boolean
    /**
     * confirm defaults to false, so plain calls pass false.
     */
    suspend fun suggestChangeCity(newCity: City, confirm: Boolean = false)
    fun isCityChangeAllowed(): Boolean
    suspend fun startCityChange(newCity: City): Job
    suspend fun loadCitySuggestions(region: Int?): Job
    suspend fun setPushEnabled(enable: Boolean, now: Boolean)
    suspend fun activatePromoCode(code: String?): ActivatePromoCodeResponse
    fun isProfileComplete(): Boolean
    fun saveUser(user: User)
    /**
     * Both user and authKey are nullable, and callers may pass null for either.
     */
    fun saveAuthKey(user: User?, authKey: String?)
}
