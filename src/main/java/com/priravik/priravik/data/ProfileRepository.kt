package com.priravik.priravik.data

import com.priravik.priravik.feature.phones.PhoneFormatter
import com.priravik.priravik.struct.Country
import com.priravik.priravik.struct.CountryInfo
import com.priravik.priravik.struct.User
import com.priravik.priravik.struct.config.AppConfig

/**
 * Интерфейс-контракт для репозитория, управляющего данными о ПРОФИЛЕ пользователя
 * и общей конфигурацией приложения.
 */
interface ProfileRepository {
    // --- Операции с Пользователем ---
    fun isAuthorized(): Boolean
    fun isLoggedIn(): Boolean
    fun setFlag(flag: Boolean)
    fun getUser(): User
    fun saveUser(user: User)

    // --- Операции с приветственными ответами сервера ---
    suspend fun saveHelloResponse(config: AppConfig)
    /**
     * Unlike the save and clear calls this is not suspending, so non-coroutine code can read it;
     * it may return null.
     */
    fun getHelloResponse(): AppConfig?
    suspend fun clearHelloResponse()
    suspend fun updateConfig(force: Boolean, forcePush: Boolean)
    /**
     * A null config is accepted; forcePush defaults to false.
     */
    suspend fun processHelloResponse(config: AppConfig?, forcePush: Boolean = false)

    // --- Данные телефонной книги и кодов стран ---
    fun getPhoneRegistry(): PhoneFormatter
    /**
     * Both the list and its entries are nullable, so callers must handle a null result and null
     * countries.
     */
    suspend fun getCountries(): MutableList<Country?>?
    suspend fun clearCountries()
    suspend fun loadCountries(): MutableList<Country?>?
    suspend fun getCountryInfos(isCurrentRegion: Boolean): MutableList<CountryInfo?>?
    fun getLastUpdate(): Long
}
