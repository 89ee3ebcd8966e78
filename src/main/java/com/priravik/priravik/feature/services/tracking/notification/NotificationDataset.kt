/*
 * Bundles what one tracking notification shows: texts, plate, intents, status, button actions and
 * an optional pair of alert texts. Getter aliases expose the same fields under other names. The
 * alert pair is the only mutable field, so prepareAlert can use it up.
 */
package com.priravik.priravik.feature.services.tracking.notification

import android.app.PendingIntent
import androidx.core.util.Pair
import com.priravik.priravik.struct.status.Plate

data class NotificationDataset(val title: String?,
                               val content: String?,
                               val carNumber: String?,
                               val carLicensePlate: Plate?,
                               val contentIntent: PendingIntent?,
                               val fullScreenIntent: PendingIntent?,
                               val orderStatus: String?,
                               val actions: MutableList<NotificationAction>,
                               var activeNotificationData : Pair<String, String>? = null,
                               val isIndeterminateProgress : Boolean = false) {

    /**
     * Empties the list the dataset was built with, so any other holder of that list sees it empty
     * too.
     */
    fun clearActions() = actions.clear()

    fun hasActiveNotificationData() = activeNotificationData != null

    // The names TrackingService reads the fields by.
    val text get() = content
    val subText get() = carNumber
    val plate get() = carLicensePlate
    /**
     * clickIntent returns fullScreenIntent, not contentIntent.
     */
    val clickIntent get() = fullScreenIntent
    val status get() = orderStatus
    val alertTexts get() = activeNotificationData
    /**
     * Stays true until prepareAlert nulls activeNotificationData; that var is a constructor
     * property, so equals and copy include it.
     */
    val showAlert get() = hasActiveNotificationData()
    /** The alert is being shown: its texts are used up. */
    fun prepareAlert() { activeNotificationData = null }

}
