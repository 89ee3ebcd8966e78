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
    val isAuthorized: Boolean
    val isLoggedIn: Boolean
    fun setFlag(flag: Boolean)
    val user: User
    fun saveUser(user: User)

    // --- Операции с приветственными ответами сервера ---
    suspend fun saveHelloResponse(config: AppConfig?)
    /**
     * Unlike the save and clear calls this is not suspending, so non-coroutine code can read it;
     * it may return null.
     */
    val helloResponse: AppConfig?
    suspend fun clearHelloCache()
    suspend fun updateConfig(force: Boolean, forcePush: Boolean)
    /**
     * A null config is accepted; forcePush defaults to false.
     */
    suspend fun processHelloResponse(config: AppConfig?, forcePush: Boolean = false)

    // --- Данные телефонной книги и кодов стран ---
    val phoneRegistry: PhoneFormatter
    /**
     * Null when nothing is stored and the request fails.
     */
    suspend fun getCountries(): List<Country>?
    suspend fun clearCountries()
    suspend fun loadCountries(): List<Country>?
    suspend fun getCountryInfos(isCurrentRegion: Boolean): List<CountryInfo>
    val lastUpdate: Long
}
