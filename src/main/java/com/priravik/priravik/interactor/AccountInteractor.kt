/*
 * Declares the account contract: non-suspending reads of account info, phone and authorization
 * state plus logout, and suspending calls that load and save the profile and change single profile
 * fields.
 */
package com.priravik.priravik.interactor

import com.priravik.priravik.struct.ProfileResponse
import com.priravik.priravik.struct.SuccessMessageResponse

interface AccountInteractor {
    fun getAccountInfo(): ProfileResponse?
    val accountPhone: String?
    fun isAuthorized(): Boolean
    fun logout()

    suspend fun loadProfile(): ProfileResponse?

    suspend fun saveProfile(): SuccessMessageResponse?
    suspend fun changeSex(sex: String)
    suspend fun changeEmail(email: String)
    suspend fun changeIdentity(identity: String)
    suspend fun changeFio(surname: String, name: String, patronymic: String)
    suspend fun changeBirthday(birthday: String)
    suspend fun changeEmailSubscription(
        enabled: Boolean
    )
}
