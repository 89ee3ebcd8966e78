/*
 * Keeps the account profile in local storage, edits its fields there, and sends it to the server
 * on save. Each change method writes one or more fields to storage on the IO dispatcher and sets
 * the loading flag to true. saveProfile sets the flag to false, sends the stored profile, and
 * calls the storage save again only when the server reports success. Reading, logout and the
 * authorization check go straight to the same storage.
 */
package com.priravik.priravik.interactor

import com.priravik.priravik.api.ApiService
import com.priravik.priravik.data.OrderStorage
import com.priravik.priravik.struct.ProfileResponse
import com.priravik.priravik.struct.SuccessMessageResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ProfileInteractorImpl(
    private val profileRepository: OrderStorage,
    private val serverApi: ApiService
) : AccountInteractor {

    private var loading = false

    override fun getAccountInfo(): ProfileResponse? =
        profileRepository.getProfile()

    /**
     * Reads sessionId from the storage; there is no separate phone field here.
     */
    override val accountPhone: String?
        get() = profileRepository.sessionId

    override fun logout() {
        profileRepository.clearAll()
    }

    override suspend fun loadProfile(): ProfileResponse? = withContext(Dispatchers.IO) {
        return@withContext profileRepository.loadProfile()
    }

    override suspend fun changeSex(sex: String) = withContext(Dispatchers.IO) {
        setLoading(true)
        return@withContext profileRepository.setSex(sex)
    }

    override suspend fun changeEmail(email: String) = withContext(Dispatchers.IO) {
        setLoading(true)
        return@withContext profileRepository.setEmail(email)
    }

    /**
     * Writes surname, name and patronymic in that order and returns whatever setPatronymic
     * returns.
     */
    override suspend fun changeFio(surname: String, name: String, patronymic: String) =
        withContext(Dispatchers.IO) {
            setLoading(true)
            profileRepository.setSurname(surname)
            profileRepository.setName(name)
            return@withContext profileRepository.setPatronymic(patronymic)
        }

    override suspend fun changeIdentity(identity: String) = withContext(Dispatchers.IO) {
        setLoading(true)
        return@withContext profileRepository.setIdentity(identity)
    }

    override suspend fun changeBirthday(birthday: String) = withContext(Dispatchers.IO) {
        setLoading(true)
        return@withContext profileRepository.setBirthday(birthday)
    }

    override suspend fun changeEmailSubscription(enabled: Boolean) = withContext(Dispatchers.IO) {
        setLoading(true)
        return@withContext profileRepository.setEmailSubscription(enabled)
    }

    override suspend fun saveProfile(): SuccessMessageResponse? = withContext(Dispatchers.IO) {
        setLoading(false)
        // If storage holds no profile, nothing is sent and the response is null, which is also
        // what gets returned.
        val response = profileRepository.getProfile()?.let { serverApi.saveUserSettings(it) }
        // Only a success value of true leads to the save call; false or null skips it.
        if (response?.success == true) {
            profileRepository.save(profileRepository.getProfile())
        }
        return@withContext response
    }

    /**
     * Authorization here means only that the storage reports a saved profile.
     */
    override fun isAuthorized(): Boolean = profileRepository.isSaved


    fun setLoading(value: Boolean) {
        loading = value
    }

}
