/*
 * Declares the notification and alarm hooks and the Flurry session start and end, implemented by
 * NotificationEventsImpl.
 */
package com.priravik.priravik.analytics

import android.content.Context

interface NotificationEvents {
    fun trackCallHandsUp()
    fun trackGoOutPush()
    fun trackNotiEdit()
    fun trackNotiShare()
    fun trackNotiAddTime()
    fun trackNotiNoNetCall()
    fun endFlurrySession(context: Context)
    fun trackNotiNoNetOk()
    fun trackAlarm()
    fun startFlurrySession(context: Context)
    fun trackNotiClick()
    fun trackNotiCancel()
}
