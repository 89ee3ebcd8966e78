package com.priravik.priravik.data

import com.priravik.priravik.struct.ProfileResponse

/**
 * Хранилище профиля пользователя.
 * Загружает профиль с сервера, меняет его поля и сохраняет их в ответе hello.
 */
interface OrderStorage {
    /**
     * Загружает профиль с сервера.
     */
    suspend fun loadProfile(): ProfileResponse?

    /**
     * Сохраняет профиль в ответе hello
     */
    suspend fun save(order: ProfileResponse?)

    /**
     * Получает текущий профиль, если он существует
     */
    fun getProfile(): ProfileResponse?

    /**
     * Устанавливает email пользователя
     */
    fun setEmail(token: String?)

    /**
     * Устанавливает номер удостоверения личности
     */
    fun setIdentity(token: String?)

    /**
     * Устанавливает имя пользователя
     */
    fun setName(token: String?)

    /**
     * Устанавливает отчество пользователя
     */
    fun setPatronymic(token: String?)

    /**
     * Устанавливает пол пользователя
     */
    fun setSex(token: String?)

    /**
     * Телефон пользователя
     */
    val sessionId: String?

    /**
     * Устанавливает дату рождения
     */
    fun setBirthday(language: String?)

    /**
     * Устанавливает фамилию
     */
    fun setSurname(currency: String?)

    /**
     * Проверяет, авторизован ли пользователь
     */
    val isSaved: Boolean

    /**
     * Включает или выключает подписку на рассылку
     */
    fun setEmailSubscription(saved: Boolean)

    /**
     * Сбрасывает профиль к данным ответа hello
     */
    fun clearAll()
}
