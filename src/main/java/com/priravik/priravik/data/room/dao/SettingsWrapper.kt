/*
 * Stores Settings2 as one Gson JSON string in a wrapper whose id is never set here, so every
 * wrapper built by these converters has id 0.
 */
package com.priravik.priravik.data.room.dao

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.priravik.priravik.struct.settings.Settings2

data class SettingsWrapper(
    val id: Int = 0,
    val settingsJson: String? = null
) {
    private class SettingsTypeToken : TypeToken<Settings2?>()

    companion object SettingsWrapperConverter {

        /**
         * A null settings object and a serialization failure both give a wrapper with null JSON,
         * so callers always get a wrapper back.
         */
        fun fromSettings(settings: Settings2?): SettingsWrapper {
            return runCatching {
                if (settings != null) {
                    SettingsWrapper(settingsJson = Gson().toJson(settings))
                } else {
                    SettingsWrapper(settingsJson = null)
                }
            }.getOrElse {
                SettingsWrapper(settingsJson = null)
            }
        }

        fun toSettings(settingsWrapper: SettingsWrapper?): Settings2? {
            val json = settingsWrapper?.settingsJson
            // Null or empty JSON returns null at once, and a parse failure returns null through
            // getOrNull.
            if (json.isNullOrEmpty()) return null
            return runCatching {
                Gson().fromJson<Settings2?>(json, SettingsTypeToken().type)
            }.getOrNull()
        }
    }
}
