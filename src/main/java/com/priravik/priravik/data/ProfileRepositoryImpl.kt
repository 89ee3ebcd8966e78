/*
 * Holds the user's profile, seeded at construction from the stored hello response and replaced by
 * loadProfile, which fetches user settings from the server. Setters edit that in-memory object in
 * place. save copies selected fields back into the hello response and persists it through
 * authDataRepository. Fields set but not copied by save stay only in memory.
 */
package com.priravik.priravik.data

import com.priravik.priravik.api.ApiService
import com.priravik.priravik.debugstorage.TagStorage
import com.priravik.priravik.struct.ProfileResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Keeps the current profile in a field and under the "Profile" key of memoryCache; getProfile
 * reads only the field.
 */
class ProfileRepositoryImpl(
    val serverApi: ApiService,
    val authDataRepository: ProfileRepository,
    private val memoryCache: TagStorage
) : OrderStorage {

    /**
     * Stays null until clearAll finds a hello response or loadProfile runs; while it is null,
     * every setter does nothing.
     */
    private var profile: ProfileResponse? = null

    init {
        // Runs during construction, so the profile starts from the hello response whenever one is
        // already stored.
        clearAll()
    }

    private fun cacheProfile(result: ProfileResponse?) {
        profile = result
        memoryCache.put("Profile", result)
    }

    override fun getProfile(): ProfileResponse? {
        return profile
    }

    override val sessionId: String?
        get() = authDataRepository.user.phone

    override fun clearAll() {
        // The field keeps the profile built from the hello response, but the cache entry that
        // cacheProfile writes is removed right after.
        if (authDataRepository.helloResponse != null) {
            val config = authDataRepository.helloResponse!!
            cacheProfile(ProfileResponse(config))
            memoryCache.remove("Profile")
        }
    }

    override suspend fun loadProfile(): ProfileResponse? {
        // The request runs on Dispatchers.IO. A null result still overwrites both the field and
        // the cache, which drops the previous profile.
        return withContext(Dispatchers.IO) {
            val result = serverApi.getUserSettings()
            result?.let {
                // Each flag is true only when the hello response holds exactly 1. A missing hello
                // response gives false.
                result.hideSurname = authDataRepository.helloResponse?.hideSurname == 1
                result.hidePatronymic = authDataRepository.helloResponse?.hidePatronymic == 1
            }
            cacheProfile(result)
            result
        }
    }

    /**
     * Like the other setters, this ignores a null argument and mutates the current profile object.
     * The change reaches the hello response only if save copies that field.
     */
    override fun setEmail(email: String?) {
        if (email != null) {
            val record = profile
            record?.email = email
        }
    }

    override fun setIdentity(identity: String?) {
        if (identity != null) {
            val record = profile
            record?.identityCard = identity
        }
    }

    override fun setName(name: String?) {
        if (name != null) {
            val record = profile
            record?.name = name
        }
    }

    override fun setPatronymic(patronymic: String?) {
        if (patronymic != null) {
            val record = profile
            record?.patronymic = patronymic
        }
    }

    override fun setSex(sex: String?) {
        if (sex != null) {
            val record = profile
            record?.sex = sex
        }
    }

    override fun setBirthday(birthday: String?) {
        if (birthday != null) {
            val record = profile
            record?.birth = birthday
        }
    }

    override fun setSurname(surname: String?) {
        if (surname != null) {
            val record = profile
            record?.surname = surname
        }
    }

    /**
     * Copies only surname, name, patronymic, birth, email and emailSubscription, so identityCard
     * and sex are not saved. Nothing happens when record or the hello response is null.
     */
    override suspend fun save(record: ProfileResponse?) {
        if (record != null) {
            val config = authDataRepository.helloResponse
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
        // Stored as 1 for true and 0 for false. With no profile loaded, the call has no effect.
        profile?.emailSubscription = if (value) 1 else 0
    }

    /**
     * Reflects the authorization state rather than whether save has run.
     */
    override val isSaved: Boolean
        get() = authDataRepository.isAuthorized
}
