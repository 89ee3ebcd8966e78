/*
 * Holds one notification action's icon resource id, optional title and optional PendingIntent.
 */
package com.priravik.priravik.feature.services.tracking.notification

import android.app.PendingIntent

data class NotificationAction(val iconResource: Int,
                              val title: String?,
                              val pendingIntent: PendingIntent?)
