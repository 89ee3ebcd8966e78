package com.priravik.priravik.data

import com.priravik.priravik.struct.ProfileResponse

/**
 * Интерфейс для хранилища заказов.
 * Определяет методы для сохранения, загрузки и управления заказами.
 * Предоставляет доступ к информации о сохраненном заказе пользователя.
 */
interface OrderStorage {
    /**
     * Загружает заказ из хранилища.
     */
    suspend fun load(): ProfileResponse?

    /**
     * Сохраняет заказ в хранилище
     */
    suspend fun save(order: ProfileResponse?)

    /**
     * Получает сохраненный заказ, если он существует
     */
    val orderRecord: ProfileResponse?

    /**
     * Устанавливает ID пользователя
     */
    fun setUserId(token: String?)

    /**
     * Устанавливает email пользователя
     */
    fun setEmail(token: String?)

    /**
     * Устанавливает телефон пользователя
     */
    fun setPhone(token: String?)

    /**
     * Устанавливает имя пользователя
     */
    fun setName(token: String?)

    /**
     * Устанавливает сессию
     */
    fun setSessionToken(token: String?)

    /**
     * Получает ID сессии, если она существует
     */
    val sessionId: String?

    /**
     * Устанавливает язык приложения
     */
    fun setLanguage(language: String?)

    /**
     * Устанавливает валюту приложения
     */
    fun setCurrency(currency: String?)

    /**
     * Проверяет, сохранен ли заказ
     */
    val isSaved: Boolean

    /**
     * Сохраняет состояние заказа
     */
    fun setSaved(saved: Boolean)

    /**
     * Удаляет все данные состояния заказа
     */
    fun clear()
}
