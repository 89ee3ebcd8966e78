/*
 * A single process-wide LanguageHandler, created on first access, tracks the app locale and an
 * optional AppLocale override. The override is persisted in the "priravik" shared preferences.
 * loadLocale must run before applyToResources: it rebuilds the locale from those preferences,
 * falling back to the device locale. setOverride changes the locale and saves it. The static
 * isArabic-style checks are all true only while the Farsi override is active.
 */
package com.priravik.priravik.util2

import android.annotation.TargetApi
import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.os.LocaleList
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.struct.settings.AppLocale
import java.util.Locale

class LanguageHandler private constructor() {

    /**
     * Stays null until loadLocale or setOverride sets it.
     */
    var locale : Locale? = null
        private set
    var overrideLanguage: AppLocale? = null
        private set

    private fun applyDefaultLocale() {
        // Resets the JVM default locale from the system properties. Any property that is missing
        // falls back to the English language and country codes, and a missing variant to an empty
        // one.
        val language = System.getProperty("user.language", AppLocale.ENGLISH.languageCode) ?: ""
        val region = System.getProperty("user.region", AppLocale.ENGLISH.countryCode) ?: ""
        val variant = System.getProperty("user.variant", "") ?: ""
        Locale.setDefault(Locale(language, region, variant))
    }

    private fun saveOverride(override: AppLocale?) {
        // A null override changes nothing, and nothing is saved.
        if(override != null) {
            applyDefaultLocale()
            PriravikApplication.context.getSharedPreferences("priravik", Context.MODE_PRIVATE)
                    .edit()
                    .putString("override_locale", override.languageCode)
                    .putString("override_locale_country", override.countryCode)
                    .putString("override_name", override.name)
                    .putString("override_server_code", override.serverCode)
                    .apply()
        }
    }

    fun getSystemLocale(): Locale {
        // Reads the device configuration, which the app's own resource overrides do not change. On
        // API 24+ the first entry of the locale list is taken.
        val configuration = Resources.getSystem().configuration
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.locales[0]
        } else {
            configuration.locale
        }
    }

    fun loadLocale(context: Context) {
        val prefsName = "priravik"
        val prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)

        val languageCode = prefs.getString("override_locale", null)
        val country = prefs.getString("override_locale_country", null)
        val name = prefs.getString("override_name", null)
        val serverCode = prefs.getString("override_server_code", null)
        // All four keys must be present to rebuild the full override, and it goes through
        // setOverride, which saves it again.
        if(name.isNullOrEmpty().not() && serverCode.isNullOrEmpty().not() && languageCode.isNullOrBlank().not() && country.isNullOrBlank().not()) {
            setOverride(AppLocale(name!!, serverCode!!, languageCode!!, country!!))
        } else {
            // If only the language and country survive, a plain Locale is built from them.
            // Otherwise the device locale is used.
            locale = if(languageCode.isNullOrBlank().not() && country.isNullOrBlank().not()) {
                Locale(languageCode!!, country!!)
            } else {
                getSystemLocale()
            }
        }
    }

    @TargetApi(24)
    fun applyToResources(resources: Resources) {
        // Throws if locale is still null, so loadLocale or setOverride must have run first.
        locale!!.let { locale ->
            LocaleList.setDefault(LocaleList(locale))

            val configuration = resources.configuration
            configuration.setLocales(LocaleList(locale))

            resources.updateConfiguration(configuration, resources.displayMetrics)
        }
    }

    fun setOverride(override: AppLocale?) {
        // A null override is ignored, and so is one equal to the current override, so nothing is
        // saved again.
        if(overrideLanguage != override && override != null) {
            overrideLanguage = override
            locale = override.getLocale()
            saveOverride(override)
        }
    }

    companion object {

        private var current: LanguageHandler? = null

        val instance: LanguageHandler
            @JvmName("instance") get() = getInstance()

        /**
         * True only when the override equals AppLocale.FARSI. With no override, or with any other
         * one, it is false.
         */
        fun isArabic() = (AppLocale.FARSI == getInstance().overrideLanguage)

        // Farsi digits and transliteration go together with the Farsi override.
        fun isEnabled() = isArabic()

        fun isTransliterationEnabled() = isArabic()

        fun shouldTransliterate() = isArabic()

        fun getInstance(): LanguageHandler {
            // Created on the first call and then reused for the life of the process.
            if(current == null) {
                current = LanguageHandler()
            }
            return current!!
        }
    }
}
