package com.priravik.priravik.interactor

import com.priravik.priravik.struct.ProfileResponse
import com.priravik.priravik.struct.SuccessMessageResponse

/**
 * The signed-in account: cached profile, loading, a deletion request and field-by-field updates.
 */
interface AccountInteractor {
    fun getAccountInfo(): ProfileResponse?
    fun getAccountPhone(): String?
    fun isAuthorized(): Boolean
    fun logout()

    suspend fun loadAccountInfo(): ProfileResponse?

    suspend fun requestAccountDeletion(): SuccessMessageResponse?
    suspend fun updateName(name: String)
    suspend fun updateEmail(email: String)
    suspend fun updatePassword(password: String)
    suspend fun updateAddress(city: String?, address: String, entrance: String?)
    suspend fun updatePhone(phone: String)
    suspend fun setNotificationsEnabled(
        notificationsEnabled: Boolean
    )
}
