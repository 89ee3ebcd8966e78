/*
 * Defines the selectable app themes, each a code paired with a string resource for its display
 * name, with the three fixed choices kept in the companion.
 */
package com.priravik.priravik.struct.settings

import android.content.Context
import androidx.annotation.StringRes
import com.priravik.base.R

class Theme(val code: String, @StringRes val nameResId: Int) {

    /**
     * Returns null rather than a name when no context is given.
     */
    fun getLocalizedName(context: Context?): String? {
        return context?.getString(nameResId)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Theme) return false
        return code == other.code &&
            nameResId == other.nameResId
    }

    override fun hashCode() = code.hashCode() * 31 + nameResId

    override fun toString() = "Theme(code=$code, name=$nameResId)"

    companion object {
        val followSystem = Theme("follow_system", R.string.FollowSystem)
        val dark = Theme("dark", R.string.DarkTheme)
        val light = Theme("light", R.string.LightTheme)

        /**
         * A getter, so each access builds a new list, ordered follow system, dark, light.
         */
        val all get() = listOf(
            followSystem,
            dark,
            light
        )
    }
}
