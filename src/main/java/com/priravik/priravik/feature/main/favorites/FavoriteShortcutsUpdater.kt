/*
 * Contract for publishing favorites as shortcuts, with an optional title format.
 */
package com.priravik.priravik.feature.main.favorites

import com.priravik.priravik.struct.Template

interface FavoriteShortcutsUpdater {

    fun updateShortcuts(favorites: List<Template>, titleFormat: Int?)
}
