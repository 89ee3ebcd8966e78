package com.priravik.priravik.data

import com.priravik.priravik.api.ApiService
import com.priravik.priravik.debugstorage.TagStorage
import com.priravik.priravik.struct.ProfileResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Keeps the current profile in a field and under the "Profile" key of memoryCache; getOrderRecord
 * reads only the field.
 */
class ProfileRepositoryImpl(
    val serverApi: ApiService,
    val authDataRepository: ProfileRepository,
    private val memoryCache: TagStorage
) : OrderStorage {

    private var profile: ProfileResponse? = null

    /**
     * The field is seeded from the hello response when one exists; otherwise it stays null.
     */
    init {
        clearAll()
    }

    private fun cacheProfile(result: ProfileResponse?) {
        profile = result
        memoryCache.put("Profile", result)
    }

    override fun getOrderRecord(): ProfileResponse? {
        return profile
    }

    override fun getSessionId(): String? {
        val user = authDataRepository.getUser()
        return user.sessionId
    }

    override fun clearAll() {
        if (authDataRepository.getHelloResponse() != null) {
            val config = authDataRepository.getHelloResponse()!!
            cacheProfile(ProfileResponse(config))
            // Afterwards the field holds the seeded profile while memoryCache no longer has the
            // "Profile" entry.
            memoryCache.remove("Profile")
        }
    }

    /**
     * Runs on the IO dispatcher; a null result also replaces the cached profile with null.
     */
    override suspend fun loadOrder(): ProfileResponse? {
        return withContext(Dispatchers.IO) {
            val result = serverApi.getUserSettings()
            result?.let {
                // True only when the hello response value equals 1; a missing hello response gives
                // false.
                result.hideSurname = authDataRepository.getHelloResponse()?.hideSurname == 1
                result.hidePatronymic = authDataRepository.getHelloResponse()?.hidePatronymic == 1
            }
            cacheProfile(result)
            result
        }
    }

    /**
     * Like the setters below, ignores a null argument and does nothing while no profile is cached.
     */
    override fun setUserId(userId: String?) {
        if (userId != null) {
            val record = profile
            record?.email = userId
        }
    }

    override fun setPhone(phone: String?) {
        if (phone != null) {
            val record = profile
            record?.identityCard = phone
        }
    }

    override fun setSessionToken(sessionToken: String?) {
        if (sessionToken != null) {
            val record = profile
            record?.name = sessionToken
        }
    }

    override fun setEmail(email: String?) {
        if (email != null) {
            val record = profile
            record?.patronymic = email
        }
    }

    override fun setName(name: String?) {
        if (name != null) {
            val record = profile
            record?.sex = name
        }
    }

    override fun setLanguage(language: String?) {
        if (language != null) {
            val record = profile
            record?.birth = language
        }
    }

    override fun setCurrency(currency: String?) {
        if (currency != null) {
            val record = profile
            record?.surname = currency
        }
    }

    /**
     * Copies these fields into the hello response and persists it; skipped when either is null.
     * The cached profile field is left unchanged.
     */
    override suspend fun saveOrder(record: ProfileResponse?) {
        if (record != null) {
            val config = authDataRepository.getHelloResponse()
            if (config != null) {
                config.surname = record.surname
                config.name = record.name
                config.patronymic = record.patronymic
                config.birth = record.birth
                config.email = record.email
                config.emailSubscription = record.emailSubscription

                //Сохранить в конфиг
                authDataRepository.saveHelloResponse(config)
            }
        }
    }

    override fun setEmailSubscription(value: Boolean) {
        // Stored as 1 or 0; ignored while no profile is cached.
        profile?.emailSubscription = if (value) 1 else 0
    }

    override fun isSaved(): Boolean {
        return authDataRepository.isAuthorized;
    }
}
