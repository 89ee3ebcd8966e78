/*
 * Declares the settings contract. Suspend methods load settings and send the push token, while
 * plain getters read cached settings, keys and AppLocale items.
 */
package com.priravik.priravik.interactor

import com.priravik.priravik.struct.settings.AppLocale
import com.priravik.priravik.struct.settings.Settings2
import com.priravik.priravik.struct.settings.SuggestAddressParams

interface SettingsInteractor {
    /**
     * Callers that omit the argument pass isFromSplash as true.
     */
    suspend fun loadSettings(isFromSplash: Boolean = true): Settings2?
    suspend fun sendPushToken(token: String? = null, force: Boolean = false)
    fun getSettings(): Settings2?
    fun getSettingsState(): SuggestAddressParams?
    fun getSettingKeys(): List<String>
    fun getSettingItems(): List<AppLocale>
    fun setSettingItem(item: AppLocale?)
}
