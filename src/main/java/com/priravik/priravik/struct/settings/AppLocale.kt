/*
 * Describes a language choice by display name, server code, language code and country code, which
 * Gson reads through capitalized keys. getLocale turns the two codes into a java.util.Locale. The
 * companion holds three fixed instances, and getLocales builds the offered list from them.
 * Equality and hashing cover all four strings.
 */
package com.priravik.priravik.struct.settings

import com.google.gson.annotations.SerializedName
import com.priravik.priravik.util2.AppUtils

/**
 * A language the app offers; getLocale returns the platform java.util.Locale.
 */
class AppLocale(
    @SerializedName("Name") val name: String,
    @SerializedName("ServerCode") val serverCode: String,
    @SerializedName("LanguageCode") val languageCode: String,
    @SerializedName("CountryCode") val countryCode: String
) {
    /**
     * For ENGLISH this gives Locale("en", "US"), and each call builds a new Locale object.
     */
    fun getLocale(): java.util.Locale = java.util.Locale(languageCode, countryCode)

    override fun equals(other: Any?): Boolean {
        if (other is AppLocale) {
            return name == other.name && serverCode == other.serverCode && languageCode == other.languageCode && countryCode == other.countryCode
        }
        return false
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + serverCode.hashCode()
        result = 31 * result + languageCode.hashCode()
        result = 31 * result + countryCode.hashCode()
        return result
    }

    override fun toString(): String {
        return "AppLocale(name=" + name +
                ", serverCode=" + serverCode +
                ", languageCode=" + languageCode +
                ", countryCode=" + countryCode + ")"
    }

    companion object {
        @JvmField
        val ENGLISH = AppLocale("English", "en", "en", "US")
        @JvmField
        val RUSSIAN = AppLocale("Русский", "ru", "ru", "RU")
        @JvmField
        val FARSI = AppLocale("فارسی", "fa", "fa", "IR")

        fun getLocales(): List<AppLocale> {
            // Each call builds a fresh mutable list, so adding FARSI never alters a list returned
            // earlier; English always comes first, then Russian.
            val locales = arrayListOf(ENGLISH, RUSSIAN)
            // Farsi is offered only in some app variants
            if (AppUtils.isAlternativeStoreFlavor()) {
                locales.add(FARSI)
            }
            return locales
        }
    }
}
