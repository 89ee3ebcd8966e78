/*
 * Keeps a set of app settings in one private SharedPreferences file and exposes each as a Kotlin
 * property. Every property reads its stored value once, when the class is built, into an
 * ObservableProperty delegate that holds it in memory, and later reads come from that copy, not
 * from the file. Assigning a property updates the delegate, and its afterChange then writes the
 * value back under the key given at construction.
 */
package com.priravik.priravik.settings

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

/**
 * Two instances built from the same context share the file, but each keeps its own values, so a
 * write through one is not seen by the other's properties.
 */
class AppPreferences(context: Context) {

    /**
     * This is public, so code can also write these keys directly. Such writes bypass the delegates
     * and are not seen until a new instance is created.
     */
    val preferences : SharedPreferences = context.getSharedPreferences("priravik", Context.MODE_PRIVATE)

    /**
     * Only assigning a new set persists it. Adding to or removing from the set in place does not
     * call afterChange, so nothing is written.
     */
    var hosts : MutableSet<String> by HostsProperty(preferences.getStringSet("hosts", mutableSetOf()) as MutableSet<String>, "hosts")
    var lastCheckedHost : String by LastCheckedHostProperty(preferences.getString("last_checked_host", "") as String, "last_checked_host")
    var customSplash : String by CustomSplashProperty(preferences.getString("custom_splash", "") as String, "custom_splash")
    /**
     * The Kotlin names and stored keys differ here: languageCode lives under override_locale and
     * countryCode under override_locale_country. Both read as an empty string when nothing is
     * stored.
     */
    var languageCode : String by LanguageCodeProperty(preferences.getString("override_locale", "") as String, "override_locale")
    var countryCode : String by CountryCodeProperty(preferences.getString("override_locale_country", "") as String, "override_locale_country")
    var pushToken : String by PushTokenProperty(preferences.getString("push_token", "") as String, "push_token")
    /**
     * -1 is the value seen before anything has been stored for these timestamps, and the
     * microphone status below also starts at -1.
     */
    var lastTripsChanges : Long by LastTripsChangesProperty(preferences.getLong("last_trips_changes", -1L), "last_trips_changes")
    var lastFavoritesChanges : Long by LastFavoritesChangesProperty(preferences.getLong("last_favorites_changes", -1L), "last_favorites_changes")
    var micPermissionStatus : Int by MicPermissionStatusProperty(preferences.getInt("mic_permission_status", -1), "mic_permission_status")
    var installReferrerSent : Boolean by InstallReferrerProperty(preferences.getBoolean("install_referrer", false), "install_referrer")
    /**
     * Unlike the install referrer flag, these two default to true when their key is absent. A
     * fresh install therefore reads location as enabled and the app as first opened.
     */
    var locationEnabled: Boolean by LocationEnabledProperty(preferences.getBoolean("locationEnabled", true), "locationEnabled")
    var appWasFirstOpened: Boolean by FirstOpenProperty(preferences.getBoolean("first_open", true), "first_open")

    // Each property writes its new value back to the preferences under its key.

    inner class HostsProperty(initialValue : MutableSet<String>, private val key : String) : ObservableProperty<MutableSet<String>>(initialValue) {
        override fun afterChange(property: KProperty<*>, oldValue: MutableSet<String>, newValue: MutableSet<String>) {
            // edit from core-ktx applies the change without waiting for the disk write. It runs
            // after every assignment, even when the new set equals the old one.
            preferences.edit { putStringSet(key, newValue) }
        }
    }

    inner class LastCheckedHostProperty(initialValue : String, private val key : String) : ObservableProperty<String>(initialValue) {
        override fun afterChange(property: KProperty<*>, oldValue: String, newValue: String) {
            preferences.edit { putString(key, newValue) }
        }
    }

    inner class CustomSplashProperty(initialValue : String, private val key : String) : ObservableProperty<String>(initialValue) {
        override fun afterChange(property: KProperty<*>, oldValue: String, newValue: String) {
            preferences.edit { putString(key, newValue) }
        }
    }

    inner class LanguageCodeProperty(initialValue : String, private val key : String) : ObservableProperty<String>(initialValue) {
        override fun afterChange(property: KProperty<*>, oldValue: String, newValue: String) {
            preferences.edit { putString(key, newValue) }
        }
    }

    inner class CountryCodeProperty(initialValue : String, private val key : String) : ObservableProperty<String>(initialValue) {
        override fun afterChange(property: KProperty<*>, oldValue: String, newValue: String) {
            preferences.edit { putString(key, newValue) }
        }
    }

    inner class PushTokenProperty(initialValue : String, private val key : String) : ObservableProperty<String>(initialValue) {
        override fun afterChange(property: KProperty<*>, oldValue: String, newValue: String) {
            preferences.edit { putString(key, newValue) }
        }
    }

    inner class LastTripsChangesProperty(initialValue : Long, private val key : String) : ObservableProperty<Long>(initialValue) {
        override fun afterChange(property: KProperty<*>, oldValue: Long, newValue: Long) {
            preferences.edit { putLong(key, newValue) }
        }
    }

    inner class LastFavoritesChangesProperty(initialValue : Long, private val key : String) : ObservableProperty<Long>(initialValue) {
        override fun afterChange(property: KProperty<*>, oldValue: Long, newValue: Long) {
            preferences.edit { putLong(key, newValue) }
        }
    }

    inner class MicPermissionStatusProperty(initialValue : Int, private val key : String) : ObservableProperty<Int>(initialValue) {
        override fun afterChange(property: KProperty<*>, oldValue: Int, newValue: Int) {
            preferences.edit { putInt(key, newValue) }
        }
    }

    inner class InstallReferrerProperty(initialValue: Boolean, private val key: String) : ObservableProperty<Boolean>(initialValue) {
        override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
            preferences.edit { putBoolean(key, newValue) }
        }
    }

    inner class LocationEnabledProperty(initialValue: Boolean, private val key: String) : ObservableProperty<Boolean>(initialValue) {
        override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
            preferences.edit { putBoolean(key, newValue) }
        }
    }

    inner class FirstOpenProperty(initialValue: Boolean, private val key: String) : ObservableProperty<Boolean>(initialValue) {
        override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
            // Each delegate differs only in the put call that matches its type. A new setting
            // needs a property line with its key and default, plus a delegate of the right type.
            preferences.edit { putBoolean(key, newValue) }
        }
    }

}
