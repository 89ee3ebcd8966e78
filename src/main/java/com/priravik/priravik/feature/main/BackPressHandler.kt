package com.priravik.priravik.feature.main

/**
 * Обработчик нажатия системной кнопки "Назад"
 */
interface BackPressHandler {
    /**
     * The returned Boolean reports whether this handler dealt with the press.
     */
    fun handleBackPress(): Boolean
}
