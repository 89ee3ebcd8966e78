/*
 * Checks how favourites become launcher shortcuts by passing a list of Template objects straight
 * to DynamicShortcutsManager and then reading back the labels that the platform's ShortcutManager
 * holds. A second call with an empty list must leave no shortcuts.
 */
package com.priravik.priravik.feature.main.favorites

import android.content.pm.ShortcutManager
import com.priravik.priravik.struct.RoutePointResponse
import com.priravik.priravik.struct.Template
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The favourites' launcher shortcuts (C14). */
@RunWith(RobolectricTestRunner::class)
class DynamicShortcutsManagerTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each read asks the ShortcutManager again and sees the result of the latest
     * update.
     */
    private val shortcuts get() = context.getSystemService(ShortcutManager::class.java).dynamicShortcuts.map { it.shortLabel.toString() }

    private fun favorite(id: Int, name: String?, type: Int = 0, point: String = "Tverskaya, 1") =
        Template(id = id, name = name, type = type, route = arrayListOf(RoutePointResponse(title = point)))

    @Test
    fun theFirstFourFavouritesWithALabelBecomeShortcutsAndNoneLeaveNone() {
        val manager = DynamicShortcutsManager(context)
        // Worked case: of the first four favourites, Home and Gym keep their names, the unnamed
        // history entry (type 2) takes its point's title, and the blank one makes nothing, so
        // three shortcuts result; Work is fifth and is left out, which shows the limit counts
        // favourites, not the shortcuts made.
        manager.updateShortcuts(listOf(favorite(1, "Home"), favorite(2, null, 2), favorite(3, " "), favorite(4, "Gym"), favorite(5, "Work")), null)
        // A history address takes its point's title; a blank name makes no shortcut.
        assertEquals(listOf("Home", "Tverskaya, 1", "Gym"), shortcuts)
        // An empty list must also remove the shortcuts that the previous call created.
        manager.updateShortcuts(emptyList(), null)
        assertTrue(shortcuts.isEmpty())
    }
}
