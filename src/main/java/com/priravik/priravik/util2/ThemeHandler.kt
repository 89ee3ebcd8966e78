/*
 * Holds the app's light, dark or follow-system choice and persists it in the "priravik"
 * preferences under override_theme_code. It maps that choice to AppCompat night modes. loadTheme
 * reads the stored code into theme and then calls applyTheme, which sets the process-wide default.
 * Access goes through the lazily created companion instance.
 */
package com.priravik.priravik.util2

import android.content.Context
import android.content.res.Configuration
import androidx.appcompat.app.AppCompatDelegate
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.struct.settings.Theme

class ThemeHandler {

    var theme: Theme = Theme.followSystem
        set(value) {
            // Saving happens only on a real change, so assigning the current value writes nothing.
            if (field == value) {
                return
            }

            field = value
            saveTheme(value)
        }

    fun applyTheme(theme: Theme?) = when (theme) {
        Theme.dark ->
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        Theme.light ->
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        else -> AppCompatDelegate.setDefaultNightMode(
            AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
        )
    }

    fun loadTheme(context: Context) {
        val prefs = context.getSharedPreferences("priravik", Context.MODE_PRIVATE)
        val code = prefs.getString("override_theme_code", null)
        // An unknown stored code becomes followSystem. With nothing stored, a device where
        // AppUtils.supportsSystemTheme() is false gets light, and the setter then saves light, so
        // later loads read it back.
        theme = if (!code.isNullOrEmpty()) {
            Theme.all.firstOrNull { it.code == code } ?: Theme.followSystem
        } else {
            if (AppUtils.supportsSystemTheme()) Theme.followSystem else Theme.light
        }

        applyTheme(theme)
    }

    val isDarkTheme: Boolean get() {
        if (theme == Theme.dark) {
            return true
        } else if (theme == Theme.followSystem) {
            // followSystem counts as dark only when the application context's uiMode has the night
            // flag set; light always gives false.
            val resources = PriravikApplication.context.resources
            val currentNightMode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
            when (currentNightMode) {
                Configuration.UI_MODE_NIGHT_YES -> return true
            }
        }

        return false
    }

    private fun saveTheme(code: Theme?) {
        if (code == null) {
            return
        }
        PriravikApplication.context.getSharedPreferences("priravik", Context.MODE_PRIVATE).edit()
            .putString("override_theme_code", code.code)
            .apply()
    }

    companion object {

        private var current: ThemeHandler? = null

        val instance: ThemeHandler
            @JvmName("instance") get() = getInstance()

        fun getInstance(): ThemeHandler {
            if (current == null) {
                setInstance(ThemeHandler())
            }

            return current!!
        }

        private fun setInstance(v: ThemeHandler) {
            current = v
        }
    }
}
