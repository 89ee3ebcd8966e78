/*
 * Publishes up to four of the given favorites as launcher dynamic shortcuts on API 25 and above.
 * Each shortcut opens the app's launch activity with the favorite's id as an extra. A label is
 * worked out for each favorite, and entries with blank labels are skipped. Each shortcut gets a
 * marker-bitmap icon from ColorUtils when one is produced. Existing dynamic shortcuts whose ids
 * are absent from the new set are disabled before the set is replaced, and an empty favorites list
 * clears every dynamic shortcut.
 */
package com.priravik.priravik.feature.main.favorites

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import android.os.Build
import com.priravik.priravik.map.animation.ColorUtils
import com.priravik.priravik.struct.Template
import java.util.Locale

class DynamicShortcutsManager(private val applicationContext: Context): FavoriteShortcutsUpdater {

    /**
     * The annotation only affects lint; the runtime SDK check below is what keeps ShortcutManager
     * calls off older devices.
     */
    @TargetApi(Build.VERSION_CODES.N_MR1)
    override fun updateShortcuts(
        favorites: List<Template>,
        titleFormat: Int?
    ) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) return

        // If the service is missing, the update ends quietly and existing shortcuts stay as they
        // were.
        val shortcutManager =
            applicationContext.getSystemService(ShortcutManager::class.java) ?: return

        if (favorites.isNotEmpty()) {
            val shortcutInfoList = mutableListOf<ShortcutInfo>()
            // Caps the set at four: six favorites yield shortcuts for indexes 0 to 3, and two
            // favorites yield two.
            val takeCount = 4.coerceAtMost(favorites.size)
            for (i in 0 until takeCount) {
                val favorite = favorites[i]
                // Favorites of type 2 take their label from the first route point
                val name = if (favorite.type == 2) {
                    favorite.route.firstOrNull()?.let { point ->
                        point.formatTitle(titleFormat)
                    }.orEmpty()
                } else {
                    favorite.name.orEmpty()
                }
                // Skipping blank labels means fewer than takeCount shortcuts may be built, and it
                // also guarantees that name[0] below has a character to read.
                if (name.isNotBlank()) {
                    val intent = applicationContext.packageManager
                        ?.getLaunchIntentForPackage(applicationContext.packageName)!!
                        .apply {
                            // With these flags the launch activity starts in a fresh task, so the
                            // template_id extra reaches a new instance.
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP or
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK
                            putExtra("template_id", favorite.id)
                        }

                    // The favorite id doubles as the shortcut id, which is what the disable step
                    // below compares against.
                    val builder = ShortcutInfo.Builder(applicationContext, favorite.id.toString()).apply {
                        setShortLabel(name)
                        setIntent(intent)
                    }
                    // The icon letter is the label's first character upper-cased, so "home" gives
                    // "H". A missing colour falls back to white, and a null bitmap leaves the
                    // shortcut without an icon.
                    val bitmap = ColorUtils.createMarkerBitmap(
                        applicationContext,
                        favorite.markerColor ?: "#ffffff",
                        name[0].toString().uppercase(Locale.getDefault()),
                        false
                    )
                    if (bitmap != null) {
                        builder.setIcon(Icon.createWithBitmap(bitmap))
                    }
                    shortcutInfoList.add(builder.build())
                }
            }
            // Any exception from these ShortcutManager calls is caught and discarded, leaving
            // whatever state had been reached.
            runCatching {
                val shortcuts = shortcutManager.dynamicShortcuts
                if (shortcuts.size > 0) {
                    val disable = mutableListOf<String>()
                    // Only ids dropped from the new set are disabled: old ids 1,2,3 against new
                    // ids 2,3,4 disables just 1.
                    shortcuts.forEach { shortcut ->
                        if (shortcutInfoList.none { it.id == shortcut.id }) {
                            disable += shortcut.id
                        }
                    }
                    shortcutManager.disableShortcuts(disable)
                }
                // If every label was blank, this list is empty, so the old shortcuts are disabled
                // above but are neither removed nor replaced.
                if (shortcutInfoList.isNotEmpty()) {
                    shortcutManager.removeAllDynamicShortcuts()
                    shortcutManager.addDynamicShortcuts(shortcutInfoList)
                }
            }
        } else {
            shortcutManager.removeAllDynamicShortcuts()
        }
    }
}
