/*
 * Keeps one account User in memory and in the "priravik_account" preferences file, reading it
 * lazily on the first getUser and writing each setUser through with apply. getUser caches the
 * loaded object, then lets debug settings overwrite its phone and auth key in place. reset blanks
 * only the auth key and persists the account. refresh blanks phone and auth key in memory, sets
 * "just_unregistered" in the "priravik" file and removes the account keys from both files.
 */
package com.priravik.priravik.account

import android.content.Context
import android.content.SharedPreferences
import com.priravik.priravik.feature.debug.DebugManagerWrapper
import com.priravik.priravik.struct.City
import com.priravik.priravik.struct.User

/**
 * Хранит телефон, ключ авторизации, город и колл-центр аккаунта в SharedPreferences
 */
class SharedPrefsAccountStore(
    private val context: Context,
    private val debugManager: DebugManagerWrapper
) : PictureCacheListener {

    /**
     * Null until getUser or setUser runs; while it is null, reset does nothing.
     */
    private var account: User? = null

    private fun readAccount(preferences: SharedPreferences): User {
        return User().apply {
            phone = preferences.getString("phone", "")
            authKey = preferences.getString("authKey", "")
            // Missing keys give empty strings and -1 ids, so a City is built even when nothing was
            // ever saved.
            location = City(
                datacenterGuid = preferences.getString("dataCenter", ""),
                name = preferences.getString("cityName", ""),
                id = preferences.getInt("cityId", -1),
                placeId = preferences.getInt("placeId", -1)
            )
            callCentre = preferences.getString("call_centre", "")
        }
    }

    private fun saveAccount(account: User?, preferences: SharedPreferences) {
        preferences.edit().run {
            // Null removes every key readAccount reads, so a later read returns the defaults.
            if (account == null) {
                remove("phone")
                remove("authKey")
                remove("dataCenter")
                remove("cityName")
                remove("cityId")
                remove("placeId")
                remove("call_centre")
            } else {
                putString("phone", account.phone)
                putString("authKey", account.authKey)
                putString("dataCenter", account.location?.datacenterGuid)
                putString("cityName", account.location?.name)
                // A null location is stored as -1, the same value readAccount uses as its default.
                putInt("cityId", account.location?.id ?: -1)
                putInt("placeId", account.location?.placeId ?: -1)
                putString("call_centre", account.callCentre)
            }
            apply()
        }
    }

    /**
     * Goes through getUser, so debug overrides count; for example, phone "123" with a blank auth
     * key gives false.
     */
    override fun isBusy(): Boolean = getUser().run {
        !phone.isNullOrBlank() && !authKey.isNullOrBlank()
    }

    override fun setUser(account: User) {
        this.account = account
        context.getSharedPreferences("priravik_account", Context.MODE_PRIVATE).also {
            saveAccount(account, it)
        }
    }

    override fun reset() {
        account?.apply {
            authKey = ""
            setUser(this)
        }
    }

    override fun getUser(): User {
        val account = account ?: readAccount(context.getSharedPreferences("priravik_account", Context.MODE_PRIVATE))
        this.account = account

        // отладочные настройки могут подменять телефон и ключ авторизации
        if (debugManager.getManager()?.isPhoneOverridden() == true) {
            // Writes into the cached object, so a later setUser of that object saves the
            // overridden value.
            account.phone = debugManager.getManager()?.getOverriddenPhone().orEmpty()
        }
        if (debugManager.getManager()?.isAuthKeyOverridden() == true) {
            account.authKey = debugManager.getManager()?.getOverriddenAuthKey().orEmpty()
        }
        return account
    }

    override fun refresh() {
        // Touches only the cached account; if getUser never ran, nothing in memory changes.
        account?.phone = ""
        account?.authKey = ""

        // пометим в prefs, что данные по аккаунту обнулены
        context.getSharedPreferences("priravik", Context.MODE_PRIVATE).edit()
            .putBoolean("just_unregistered", true)
            .apply()

        context.getSharedPreferences("priravik_account", Context.MODE_PRIVATE).also {
            saveAccount(null, it)
        }
        // Removes the same account keys from the "priravik" file; the just_unregistered flag
        // survives because saveAccount removes only account keys.
        context.getSharedPreferences("priravik", Context.MODE_PRIVATE).also {
            saveAccount(null, it)
        }
    }
}
