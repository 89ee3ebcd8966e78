/*
 * Builds and posts system notifications and registers the app's notification channels.
 * buildNotification picks one of two private builders by isPlate: one fills three custom
 * RemoteViews layouts with title, content and an optional plate image, the other uses the standard
 * title and text with a big-picture or big-text style. Both builders apply the same optional flags
 * (ongoing, auto-cancel, vibration, full-screen and delete intents, sound, actions) and return
 * null on a null context or on any thrown error. createChannels registers four channels from
 * Android O on, where channelId must name one of them for the notification to appear.
 * showNotification posts a built notification under an id, and isNotificationActive checks whether
 * that id is still shown.
 */
package com.priravik.priravik.util2

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.priravik.base.R
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.config.AppConfig
import com.priravik.priravik.util.applyNotificationBackground
import com.priravik.priravik.util.fromContentToHtmlForO
import com.priravik.priravik.util.fromStringToHtmlForO
import com.priravik.priravik.feature.services.tracking.notification.NotificationAction
import com.priravik.priravik.struct.status.Plate
import com.priravik.priravik.map.animation.ColorUtils
import ru.priravik.tools.StringExtension

object NotificationHelper {

    /**
     * Builds a notification whose body comes from three custom layouts; title and content reach
     * the user only through those layouts, not as the standard content title and text. Returns
     * null when context is null or when any step throws.
     */
    private fun buildPlateNotification(context: Context?, title: String, content: String, carNumberDescription: String?, plate: Plate?, plateImage: Bitmap?, largeIcon: Bitmap?, bigPicture: Bitmap?, contentIntent: PendingIntent?, fullScreenIntent: PendingIntent?, deleteIntent: PendingIntent?, actions: List<NotificationAction>, channelId: String, sound: Uri?, subText: String?, ongoing: Boolean?, cancelable: Boolean?, patter: LongArray?): Notification? {
        return try {
            // This return leaves the whole function with null before a builder is created.
            context ?: return null
            val builder = NotificationCompat.Builder(context, channelId).apply {
                setSmallIcon(R.drawable.icon_white)

                applyNotificationBackground(PriravikApplication.getAppContext())
                setContentIntent(contentIntent)

                setShowWhen(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)

                // На старых версиях в качестве большой иконки используется иконка приложения
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    setShowWhen(false)

                    // On these versions the app icon, looked up through the package manager,
                    // becomes the large icon; a failed lookup or a drawable that is not a
                    // BitmapDrawable (the cast throws) gives null and leaves the large icon unset.
                    val drawable = try {
                        context.packageManager.getApplicationIcon(AppConfig.get().appName) as BitmapDrawable
                    } catch (t: Throwable) {
                        null
                    }
                    drawable?.bitmap?.also {
                        setLargeIcon(it)
                    }
                } else {
                    setShowWhen(true)
                }

                // The ticker joins the unconverted title and content with one space, e.g. "Alert"
                // and "Car parked" give "Alert Car parked".
                setTicker("$title $content")

                if (!subText.isNullOrEmpty()) {
                    setCategory(subText)
                }

                // A null ongoing or cancelable flag leaves the builder's default; only a non-null
                // value is applied.
                if (ongoing != null) {
                    setOngoing(ongoing)
                }

                if (cancelable != null) {
                    setAutoCancel(cancelable)
                }

                // The vibration pattern is set only when the context does not report
                // do-not-disturb as enabled; otherwise the notification carries no pattern.
                if (patter != null && !context.isDoNotDisturbEnabled) {
                    setVibrate(patter)
                }

                if (fullScreenIntent != null) {
                    // The true argument marks the full-screen intent as high priority, so it may
                    // surface as a heads-up instead of launching directly.
                    setFullScreenIntent(fullScreenIntent, true)
                }

                if (deleteIntent != null) {
                    setDeleteIntent(deleteIntent)
                }

                if (sound != null) {
                    setSound(sound)
                }

                // Priority only affects devices before O; from O the importance of the channel
                // named by channelId decides how intrusive the notification is.
                setPriority(NotificationCompat.PRIORITY_MAX)
                setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            }

            // All three layouts get the same converted title and content and the same plate image,
            // so collapsed, expanded and heads-up states show the same text.
            val collapsed = fillRemoteViews(context, RemoteViews(context.packageName, R.layout.noti_default_collapsed), title.fromStringToHtmlForO(), content.fromContentToHtmlForO(), carNumberDescription, plate, plateImage)
            val expanded = fillRemoteViews(context, RemoteViews(context.packageName, R.layout.noti_default_expanded), title.fromStringToHtmlForO(), content.fromContentToHtmlForO(), carNumberDescription, plate, plateImage)
            val headUp = fillRemoteViews(context, RemoteViews(context.packageName, R.layout.noti_default_headsup), title.fromStringToHtmlForO(), content.fromContentToHtmlForO(), carNumberDescription, plate, plateImage)

            builder.apply {
                // DecoratedCustomViewStyle keeps the system header, small icon and action buttons
                // around the custom views.
                setStyle(NotificationCompat.DecoratedCustomViewStyle())
                if (actions.isNotEmpty()) {
                    for (action in actions) {
                        // Actions are added in list order, so two entries give two buttons in that
                        // same order; an empty list adds none.
                        addAction(action.iconResource, action.title, action.pendingIntent)
                    }
                }
                setCustomContentView(collapsed)
                setCustomBigContentView(expanded)
                setCustomHeadsUpContentView(headUp)

                // Every notification built here gets the same wearable dismissal id, read from one
                // string resource.
                extend(NotificationCompat.WearableExtender().setDismissalId(context.getString(R.string.wear_noti_tag_ignore)))
            }
            builder.build()
        } catch (t: Throwable) {
            null
        }
    }

    /**
     * Builds a notification with the standard title and text, both passed through
     * StringExtension.fromHtml. A non-null bigPicture makes the expanded form a picture captioned
     * by title and content; otherwise the expanded form shows the whole content as big text.
     * Returns null on a null context or any thrown error.
     */
    private fun buildStandardNotification(context: Context?, title: String, content: String, largeIcon: Bitmap?, bigPicture: Bitmap?, contentIntent: PendingIntent?, fullScreenIntent: PendingIntent?, deleteIntent: PendingIntent?, actions: List<NotificationAction>, channelId: String, sound: Uri?, colored: Boolean?, subText: String?, ongoing: Boolean?, cancelable: Boolean?, patter: LongArray?): Notification? {
        return try {
            context ?: return null
            val builder = NotificationCompat.Builder(context, channelId).apply {
                setContentTitle(StringExtension.fromHtml(title))
                setContentText(StringExtension.fromHtml(content))
                setTicker("${StringExtension.fromHtml(title)} ${StringExtension.fromHtml(content)}")
                setStyle(if (bigPicture != null) {
                    NotificationCompat.BigPictureStyle().bigPicture(bigPicture).setBigContentTitle(StringExtension.fromHtml(title)).setSummaryText(StringExtension.fromHtml(content))
                } else {
                    NotificationCompat.BigTextStyle().bigText(StringExtension.fromHtml(content))
                })

                (largeIcon ?: try {
                    context.packageManager.getApplicationIcon(AppConfig.get().appName) as BitmapDrawable
                } catch (t: Throwable) {
                    null
                }?.bitmap)?.apply {
                    setLargeIcon(this)
                }

                setSmallIcon(R.drawable.icon_white)
                setContentIntent(contentIntent)
                if (colored == true) {
                    setProgress(0, 0, true)
                }

                if (!subText.isNullOrEmpty()) {
                    setCategory(subText)
                }

                if (ongoing != null) {
                    setOngoing(ongoing)
                }

                if (cancelable != null) {
                    setAutoCancel(cancelable)
                }

                if (patter != null && !context.isDoNotDisturbEnabled) {
                    setVibrate(patter)
                }

                if (fullScreenIntent != null) {
                    setFullScreenIntent(fullScreenIntent, true)
                }

                if (deleteIntent != null) {
                    setDeleteIntent(deleteIntent)
                }

                if (sound != null) {
                    setSound(sound)
                }

                setPriority(NotificationCompat.PRIORITY_MAX)
                setVisibility(NotificationCompat.VISIBILITY_PUBLIC)

                if (actions.isNotEmpty()) {
                    for (action in actions) {
                        addAction(action.iconResource, action.title, action.pendingIntent)
                    }
                }

                extend(NotificationCompat.WearableExtender().setDismissalId(context.getString(R.string.wear_noti_tag_ignore)))

                // The accent colour, resolved through the application context, tints the small
                // icon and header.
                setColor(ContextCompat.getColor(PriravikApplication.getAppContext(), R.color.Accent))
            }

            builder.build()
        } catch (t: Throwable) {
            null
        }
    }

    /**
     * Registers channel "2": high importance, no sound, with lights and vibration on. Its name is
     * read from the context, so a null context gives a channel without a name.
     */
    private fun createSilentMessagesChannel(context: Context?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                val silentNotificationChannel = NotificationChannel("2", context?.getString(R.string.messages), NotificationManager.IMPORTANCE_HIGH)

                silentNotificationChannel.setSound(null, null)
                silentNotificationChannel.enableLights(true)
                silentNotificationChannel.enableVibration(true)
                silentNotificationChannel.lightColor = Color.GREEN
                silentNotificationChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC

                val notificationManager = getNotificationManager(context)
                notificationManager?.createNotificationChannel(silentNotificationChannel)
            } catch (t: Throwable) {
            }
        }
    }

    /**
     * Registers channel "0" at low importance with sound, lights and vibration off, so
     * notifications posted on it do not pop up or make noise.
     */
    private fun createAppChannel(context: Context?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                val silentNotificationChannel = NotificationChannel("0", context?.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW)

                silentNotificationChannel.setSound(null, null)
                silentNotificationChannel.enableLights(false)
                silentNotificationChannel.enableVibration(false)
                silentNotificationChannel.lightColor = Color.GREEN
                silentNotificationChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC

                val notificationManager = getNotificationManager(context)
                notificationManager?.createNotificationChannel(silentNotificationChannel)
            } catch (t: Throwable) {
            }
        }
    }

    /**
     * Registers channel "1": high importance, with the bundled message_new raw resource as its
     * sound, addressed by an android.resource URI made from the package name and the resource id.
     */
    private fun createSoundMessagesChannel(context: Context?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                val notificationChannel = NotificationChannel("1", context?.getString(R.string.messages), NotificationManager.IMPORTANCE_HIGH)
                // The attributes tell the audio system to play the channel sound as a
                // ringtone-usage sonification.
                val audioAttributes = AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE).build()

                notificationChannel.setSound(Uri.parse("android.resource://${context?.packageName}/${R.raw.message_new}"), audioAttributes)
                notificationChannel.enableLights(true)
                notificationChannel.enableVibration(true)
                notificationChannel.lightColor = Color.GREEN
                notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC

                val notificationManager = getNotificationManager(context)
                notificationManager?.createNotificationChannel(notificationChannel)
            } catch (t: Throwable) {
            }
        }
    }

    /**
     * Registers channel "3": high importance so its notifications can pop up, but silent, with no
     * badge, lights or vibration.
     */
    private fun createCallChannel(context: Context?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                val callChannel = NotificationChannel("3", context?.getString(R.string.Call), NotificationManager.IMPORTANCE_HIGH)

                callChannel.setSound(null, null)
                callChannel.setShowBadge(false)
                callChannel.enableLights(false)
                callChannel.enableVibration(false)
                callChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC

                val notificationManager = getNotificationManager(context)
                notificationManager?.createNotificationChannel(callChannel)
            } catch (t: Throwable) {
            }
        }
    }

    /**
     * Returns null instead of throwing when context is null or the service cannot be cast to
     * NotificationManager.
     */
    private fun getNotificationManager(context: Context?): NotificationManager? {
        return try {
            context?.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        } catch (t: Throwable) {
            null
        }
    }

    /**
     * Fills one layout and returns the same RemoteViews instance. An empty title or content hides
     * its view; the car_number image is visible only when plate and bitmap are both non-null and
     * ColorUtils.get does not throw, and is hidden in every other case.
     */
    private fun fillRemoteViews(context: Context, view: RemoteViews, title: String, content: String, carNumberDescription: String?, plate: Plate?, bitmap: Bitmap?): RemoteViews {
        if (title.isNotEmpty()) {
            view.setTextViewText(R.id.title, StringExtension.fromHtml(title))
            view.setViewVisibility(R.id.title, View.VISIBLE)
        } else {
            view.setViewVisibility(R.id.title, View.GONE)
        }
        if (content.isNotEmpty()) {
            view.setTextViewText(R.id.content, StringExtension.fromHtml(content))
            view.setViewVisibility(R.id.content, View.VISIBLE)
        } else {
            view.setViewVisibility(R.id.content, View.GONE)
        }
        plate?.also {
            try {
                if (bitmap != null) {
                    view.setImageViewBitmap(R.id.car_number, ColorUtils.get(context, bitmap, 0, plate))
                    view.setContentDescription(R.id.car_number, carNumberDescription)
                    view.setViewVisibility(R.id.car_number, View.VISIBLE)
                } else {
                    view.setViewVisibility(R.id.car_number, View.GONE)
                }
            } catch (t: Throwable) {
                view.setViewVisibility(R.id.car_number, View.GONE)
            }
        } ?: view.setViewVisibility(R.id.car_number, View.GONE)
        return view
    }

    /**
     * Routes to one builder by isPlate; colored is used only by the standard builder, and
     * carNumberDescription, plate and plateImage only by the plate builder.
     */
    fun buildNotification(context: Context?, isPlate: Boolean, title: String, content: String, carNumberDescription: String?, plate: Plate?, plateImage: Bitmap?, largeIcon: Bitmap?, bigPicture: Bitmap?, contentIntent: PendingIntent?, fullScreenIntent: PendingIntent?, deleteIntent: PendingIntent?, actions: List<NotificationAction>, channelId: String, sound: Uri?, colored: Boolean?, subText: String?, ongoing: Boolean?, cancelable: Boolean?, patter: LongArray?): Notification? {
        return if (isPlate) {
            buildPlateNotification(context, title, content, carNumberDescription, plate, plateImage, largeIcon, bigPicture, contentIntent, fullScreenIntent, deleteIntent, actions, channelId, sound, subText, ongoing, cancelable, patter)
        } else {
            buildStandardNotification(context, title, content, largeIcon, bigPicture, contentIntent, fullScreenIntent, deleteIntent, actions, channelId, sound, colored, subText, ongoing, cancelable, patter)
        }
    }

    /**
     * Below O each step does nothing. From O, creating an id that already exists keeps the
     * user-facing settings of the first creation, such as sound and importance, so later edits to
     * these builders do not change channels already on a device.
     */
    fun createChannels(context: Context?) {
        createAppChannel(context)
        createSoundMessagesChannel(context)
        createSilentMessagesChannel(context)
        createCallChannel(context)
    }

    /**
     * activeNotifications needs API 23. The result is true only if one of this app's shown
     * notifications has this id, e.g. id 5 among active ids 3 and 5 gives true; a missing manager
     * or any error gives false.
     */
    @TargetApi(Build.VERSION_CODES.M)
    fun isNotificationActive(context: Context?, id: Int): Boolean {
        return try {
            getNotificationManager(context)?.activeNotifications?.firstOrNull { it.id == id } != null
        } catch (t: Throwable) {
            false
        }
    }

    /**
     * A null notification, such as a failed build, is skipped; posting again with the same id
     * replaces the notification shown under it.
     */
    fun showNotification(context: Context?, id: Int, notification: Notification?) {
        try {
            notification?.also {
                getNotificationManager(context)?.notify(id, it)
            }
        } catch (t: Throwable) {
        }
    }
}
