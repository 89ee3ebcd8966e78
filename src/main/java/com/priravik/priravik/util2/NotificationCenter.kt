/*
 * Turns the stored unread push messages into system notifications, and also runs two single-slot
 * notifications: the active one under id 4242 and the order status one under id 424242. New
 * messages enter through processNewMessage, which records their uuid for a one-time sound, applies
 * show limits and expiry timers, and saves them. When the PushMessages section changes,
 * onDataChanged reloads the unread list, and updateNotifications posts one group per order plus
 * single-message notifications, then cancels the ones no longer listed. Expiry timers, delayed
 * reposts and delayed hides all run as coroutines in one scope. shownNotificationIds and
 * shownMessageTags carry state from one update to the next, so a message's uuid must be recorded
 * before the update that builds its notification if that notification is to sound.
 */
package com.priravik.priravik.util2

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Vibrator
import android.util.Pair
import androidx.core.app.NotificationManagerCompat
import com.priravik.base.R
import com.priravik.priravik.account.PictureCache
import com.priravik.priravik.account.PictureDirectory
import com.priravik.priravik.debugstorage.TagStorage
import com.priravik.priravik.data.DataObserver
import com.priravik.priravik.data.DataSection
import com.priravik.priravik.data.JsonProvider
import com.priravik.priravik.data.LocalDataSource
import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.feature.notifications.NotificationsActivity
import com.priravik.priravik.feature.receivers.NotificationBroadcastReceiver
import com.priravik.priravik.feature.services.PlaySoundService
import com.priravik.priravik.feature.services.tracking.TrackingService
import com.priravik.priravik.feature.services.tracking.notification.NotificationAction
import com.priravik.priravik.interactor.PushMessageRepository
import com.priravik.priravik.struct.DialogButton
import com.priravik.priravik.struct.PushMessage
import com.priravik.priravik.struct.PushMsgParams
import com.priravik.priravik.account.AlertDialogContract
import com.priravik.priravik.ui.graphics.BitmapUtils
import com.priravik.priravik.util.DefaultValues
import java.util.Calendar
import java.util.Collections
import java.util.Random
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.math.abs
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ru.priravik.tools.MiUiHelper

/**
 * Registers itself in init as the PushMessages observer and as a picture cache listener. Show and
 * hide calls post or cancel on the caller's thread, while data reloads and timers run on
 * Dispatchers.Default.
 */
class NotificationCenter internal constructor(
    context: Context,
    gson: JsonProvider,
    private val pushMessagesInteractor: PushMessageRepository,
    private val localDataSource: LocalDataSource,
    private val pictureCache: PictureCache,
    private val memoryCache: TagStorage
) : DataObserver, AlertDialogContract {

    companion object
    /**
     * Replaced in init by the context that AppUtils.updateLocale returns for the LanguageHandler
     * locale, so titles and texts read from resources use that locale.
     */
    private var context: Context
    /**
     * SupervisorJob keeps one failed coroutine, such as an expiry timer, from cancelling the
     * others. ExceptionLogger prints what they throw instead of letting it propagate.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default + ExceptionLogger())
    /**
     * Non-null while an active notification counts as shown. isActiveNotificationShown reads only
     * this field.
     */
    private var activeJob: Job? = null
    /**
     * The active notification paired with the tag it was shown under. getNotificationByTag and
     * delayed reposts read it.
     */
    private var activeNotification: Pair<Notification, String?>? = null

    private var orderStatusJob: Job? = null
    private var refreshJob: Job? = null

    /**
     * Starts true, so the first requestDataReload triggers a load. Any onDataChanged for
     * PushMessages clears it, after which requestDataReload does nothing.
     */
    private var needsDataReload = true
    /**
     * Expiry timers keyed by message uuid. Every read and write goes through
     * synchronized(pendingExpiryJobs), because updateNotifications and the process methods reach
     * it from different coroutines.
     */
    private val pendingExpiryJobs = HashMap<String, Job>()

    /**
     * Ids recorded by the previous updateNotifications run; the next run cancels any of them
     * missing from its new list. Only the synchronized updateNotifications and its helper
     * showSummaryNotifications touch it.
     */
    private val shownNotificationIds: MutableList<Int> = ArrayList()
    /**
     * Uuids of new messages whose sound has not been played yet. A builder removes a uuid when it
     * uses it, so each recorded uuid yields one sound.
     */
    private val shownMessageTags = Collections.synchronizedList<String>(ArrayList())

    /**
     * The locale context is set before registration, because registering makes this object receive
     * onDataChanged and onPictureLoaded callbacks.
     */
    init {
        this.context = AppUtils.updateLocale(context, LanguageHandler.getInstance().locale)
        localDataSource.addDataObserver(this, DataSection.PushMessages)
        pictureCache.addListener(this)
        gson.configure(this)
    }

    /**
     * Handles exceptions that escape coroutines in scope by printing the stack trace. The failing
     * coroutine ends and the others keep running.
     */
    private class ExceptionLogger : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.printStackTrace()
        }
    }

    /**
     * Перерисовывает все уведомления по актуальному списку сообщений.
     *
     * 1) Для сообщений, которых больше нет в списке, отменяется ожидание автоудаления
     * 2) Запуск или остановка звука (одно общее для всех уведомлений)
     * 3) Если приложение не на переднем плане или экран заблокирован, показываются уведомления;
     *  иначе уведомления показываются, только если у первого сообщения showType == 3,
     *  а для остальных новых сообщений проигрывается звук с вибрацией
     * 4) Уведомления, которых нет в новом списке, снимаются
     */
    @Synchronized
    private fun updateNotifications(messages: List<PushMessage?>) {

        // Отменяем ожидание автоудаления для удаленных сообщений
        synchronized(pendingExpiryJobs) {
            // Walks an explicit iterator so entries can be removed during the walk.
            val pendIt = pendingExpiryJobs.iterator()
            while (pendIt.hasNext()) {
                val (uuid, job) = pendIt.next()
                // A timer is cancelled and dropped once no message in the new list carries its
                // uuid. A null message never matches.
                if (messages.none { it?.uuid == uuid }) {
                    job.cancel()
                    pendIt.remove()
                }
            }
        }

        // Управление звуком
        if (messages.any { (it?.params?.notifyMode ?: 0) != 0 }) {
            // One shared sound runs while any listed message has a non-zero notifyMode and stops
            // otherwise. A null message or null params counts as 0.
            PlaySoundService.start(context, SoundPlayer.SoundType.MESSAGE)
        } else {
            PlaySoundService.stop(context)
        }

        // Stays null only in the foreground, unlocked case where the first message's showType is
        // not 3. In that case nothing is posted, and the fallback below computes the ids.
        var notificationsToShowIds: List<Int>? = null
        if (AppUtils.isAppForeground(context) && !AppUtils.isKeyguardLocked(context)) {
            // Only the first message's showType decides. An empty list goes to the else branch,
            // which finds nothing to sound.
            if (messages.isNotEmpty() && messages[0]?.params?.showType == 3) {
                notificationsToShowIds = showSummaryNotifications(messages)
            } else {
                var shouldPlayAlertSound = false
                for (msg in messages) {
                    val uuid = msg?.uuid
                    // Consumes recorded uuids instead of posting. A message that arrives while the
                    // app is in view plays one sound with vibration, and it does not sound again
                    // when notifications are posted later.
                    if (!uuid.isNullOrEmpty() && shownMessageTags.contains(uuid)) {
                        shownMessageTags.remove(uuid)
                        shouldPlayAlertSound = true
                    }
                }

                if (shouldPlayAlertSound) {
                    SoundPlayer.getInstance(context)
                        ?.playWithVibration(SoundPlayer.SoundType.MESSAGE, true)
                }
            }
        } else {
            // In the background or behind the lock screen, notifications are posted whatever the
            // showType.
            notificationsToShowIds = showSummaryNotifications(messages)
        }

        // Fallback ids mirror how notifications are keyed: abs of the orderId hash for order
        // messages, and abs(msg.hashCode()) otherwise. Example: two messages with orderId "17" and
        // one without give two ids, so shown notifications matching them survive the cancel step
        // below.
        if (notificationsToShowIds == null) {
            notificationsToShowIds = ArrayList()
            for (msg in messages) {
                val id = if (!msg?.orderId.isNullOrEmpty()) {
                    abs(msg?.orderId.hashCode())
                } else {
                    abs(msg.hashCode())
                }
                if (id !in notificationsToShowIds) {
                    notificationsToShowIds.add(id)
                }
            }
        }


        val compat = NotificationManagerCompat.from(context)
        // Cancels only the previous run's ids that are absent now. Ids posted in this run stay.
        for (id in shownNotificationIds) {
            if (id !in notificationsToShowIds) {
                compat.cancel(id)
            }
        }
        // Replaces the tracked ids with this run's list, which in the fallback case includes ids
        // that were never posted.
        shownNotificationIds.clear()
        shownNotificationIds.addAll(notificationsToShowIds)
    }

    /**
     * Posts one group per distinct non-empty orderId, and one notification for each acknowledged
     * message that has no orderId and a non-empty uuid. Returns only the ids actually posted.
     */
    private fun showSummaryNotifications(messages: List<PushMessage?>): List<Int> {
        val allTags = HashSet<String>()
        for (msg in messages) {
            // The HashSet collapses repeated orderIds, so each order gets one group id.
            if (!msg?.orderId.isNullOrEmpty()) {
                allTags.add(msg?.orderId ?: "")
            }
        }

        val compat = NotificationManagerCompat.from(context)
        // When nothing is tracked yet, every notification of the app is cleared before groups are
        // posted. This includes the order status one (424242); the active one (4242) is posted again.
        if (shownNotificationIds.isEmpty()) {
            compat.cancelAll()
            refreshActiveNotification(0)
        }

        val notificationsToShowIds = ArrayList<Int>()

        for (tag in allTags) {
            // The group id is abs of the orderId hash, the same value the fallback list uses, so
            // both paths refer to the same notification.
            val id = abs(tag.hashCode())
            val notification = buildGroupNotification(
                id, tag,
                filterByTag(filterVisible(messages), tag)
            )
            if (notification != null) {
                notificationsToShowIds.add(id)
                NotificationHelper.showNotification(context, id, notification)
            }
        }

        for (i in messages.indices) {
            val message = messages[i]
            if (message != null && message.orderId.isNullOrEmpty() && message.isAcknowledged && !message.uuid.isNullOrEmpty()) {
                // Uses the message's own hash, matching the fallback id. A showType of 3 builds it
                // as a dispatch chat with action buttons.
                val id = abs(message.hashCode())
                val notification =
                    buildMessageNotification(id, message, message.params?.showType == 3)
                if (notification != null) {
                    notificationsToShowIds.add(id)
                    NotificationHelper.showNotification(context, id, notification)
                }
            }
        }


        return notificationsToShowIds
    }


    /**
     * Keeps the messages whose orderId equals tag, in their original order.
     */
    private fun filterByTag(messages: List<PushMessage?>, tag: String): List<PushMessage?> {
        val filteredMessages: MutableList<PushMessage?> = ArrayList(messages.size)
        for (msg in messages) {
            if (msg?.orderId == tag) {
                filteredMessages.add(msg)
            }
        }
        return filteredMessages
    }

    /**
     * Keeps only acknowledged messages and drops nulls.
     */
    private fun filterVisible(messages: List<PushMessage?>): List<PushMessage?> {
        val filteredMessages: MutableList<PushMessage?> = ArrayList(messages.size)
        for (message in messages) {
            if (message?.isAcknowledged == true) {
                filteredMessages.add(message)
            }

        }
        return filteredMessages
    }


    /**
     * Picks the plural format when count > 1 and fills it with app_name_long. A count of 1 or 0
     * uses the singular format.
     */
    private fun buildTitle(context: Context, count: Int): String {
        val fmtRes =
            context.getString(if (count > 1) R.string.MessagesFromFmt else R.string.MessageFromFmt)
        return String.format(fmtRes, context.getString(R.string.app_name_long))
    }

    /**
     * Builds the delete intent for the active notification. activeMessageExtra is always set;
     * restoreActiveMessageExtra is added only when asked.
     */
    private fun createDeleteIntent(shouldRestoreActiveMessage: Boolean): PendingIntent {
        val intent = Intent(context, NotificationBroadcastReceiver::class.java).apply {
            putExtra(NotificationBroadcastReceiver.activeMessageExtra, true)
            if (shouldRestoreActiveMessage) {
                putExtra(NotificationBroadcastReceiver.restoreActiveMessageExtra, true)
            }
            action = "${context.packageName}.NOTIFICATION_CANCELLED"
        }
        // Request code 0 with FLAG_UPDATE_CURRENT makes every call resolve to the same
        // PendingIntent. The latest extras replace the earlier ones instead of creating a second
        // intent.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    /**
     * After delayMs, reports the expired label when duration == 1, stops the shared sound when
     * notifyMode is non-zero, then removes the message by uuid. Callers keep the returned Job in
     * pendingExpiryJobs so updateNotifications can cancel it.
     */
    private fun scheduleExpiry(message: PushMessage, params: PushMsgParams, delayMs: Long): Job {
        return scope.launch {
            delay(delayMs)
            if (params.duration == 1) {
                pushMessagesInteractor.showPush(
                    message,
                    PushMessage.Status2.getInstance().expiredLabel,
                    null
                )
            }
            if (params.notifyMode != 0) {
                PlaySoundService.stop(context)
            }
            message.uuid?.let { uuid ->
                localDataSource.removePushMessagesByUuids(listOf(uuid))
            }
        }
    }

    /**
     * Collects the uuids of non-null messages whose messageTypeCode is not 2; the receiver gets
     * them when the notification is dismissed.
     */
    private fun createCancelIntent(msgs: List<PushMessage?>): PendingIntent {
        val idList = ArrayList<String>()
        for (msg in msgs) {
            if (msg == null || msg.messageTypeCode == 2) {
                continue
            }
            msg.uuid?.let { idList.add(it) }
        }
        val intent = Intent(context, NotificationBroadcastReceiver::class.java).apply {

            putStringArrayListExtra(NotificationBroadcastReceiver.uuidListExtra, idList)
            action = "${context.packageName}.NOTIFICATION_CANCELLED"
        }
        // The request code comes from the uuid list's hash, which keeps intents for different
        // lists apart. Equal lists share one PendingIntent.
        return PendingIntent.getBroadcast(context, idList.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    private fun createButtonIntent(msg: PushMessage, button: DialogButton): PendingIntent {
        val intent = Intent(context, NotificationBroadcastReceiver::class.java).apply {
            putExtra(NotificationBroadcastReceiver.pushMessageExtra, msg)
            putExtra(NotificationBroadcastReceiver.pushMessageButtonExtra, button)
            action = "${context.packageName}.NOTIFICATION_PUSH_ACTION"
        }
        // The request code comes from button.hashCode, so each button keeps its own message and
        // button extras instead of overwriting another's.
        return PendingIntent.getBroadcast(
            context,
            button.hashCode(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    private fun buildGroupNotification(
        id: Int,
        tag: String,
        messages: List<PushMessage?>
    ): Notification? {
        if (messages.isEmpty()) return null
        // Stops at the first recorded uuid, so one group build consumes only one uuid and the
        // others stay recorded.
        var shouldPlayAlertSound = false
        for (msg in messages) {
            val uuid = msg?.uuid
            if (!uuid.isNullOrEmpty() && shownMessageTags.contains(uuid)) {
                shownMessageTags.remove(uuid)
                shouldPlayAlertSound = true
                break
            }
        }

        val sorted = messages.toList()
        // sorted is a copy in the incoming order. Its first entry supplies the text, and its size
        // picks the singular or plural title.
        val message = sorted[0]

        val mics = context.packageManager
        val intent =
            (if (TrackingService.isRunning(context)) {
                Intent(
                    context,
                    MainActivityV2::class.java
                ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            } else {
                mics.getLaunchIntentForPackage(context.packageName)
            })?.apply {
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                putExtra("ride_id_extra", tag)
            } ?: Intent()

        // Using the group id as request code gives each order its own PendingIntent, so one
        // order's ride_id_extra does not overwrite another's.
        val pendingIntent = PendingIntent.getActivity(
            context,
            id, intent, PendingIntent.FLAG_UPDATE_CURRENT
        )

        // CLI_CHAT messages get the message_from_driver string and a CRLF before their text. The
        // delete intent lists the uuids of the whole group. The sound Uri points at raw
        // message_new only when a recorded uuid was consumed above.
        return NotificationHelper.buildNotification(
            context,
            false,
            buildTitle(context, sorted.size),
            if ("CLI_CHAT" == message?.messageType) "${context.getString(R.string.message_from_driver)}\r\n${message?.formattedMessage}" else (message?.formattedMessage ?: "").toString(),
            null,
            null,
            null,
            null,
            null,
            pendingIntent,
            null,
            createCancelIntent(sorted),
            ArrayList(),
            "1",
            if (shouldPlayAlertSound) Uri.parse("android.resource://${context.packageName}/${R.raw.message_new}") else null,
            null,
            "alarm",
            false,
            true,
            longArrayOf(0, 300, 300, 300, 300)
        )
    }

    private fun buildMessageNotification(
        id: Int,
        message: PushMessage,
        isDispatchChat: Boolean
    ): Notification? {
        // Unlike the group builder, checks only this message's uuid.
        var shouldPlayAlertSound = false
        val uuid = message.uuid
        if (!uuid.isNullOrEmpty() && shownMessageTags.contains(uuid)) {
            shownMessageTags.remove(uuid)
            shouldPlayAlertSound = true
        }

        val msgPusher = message.params

        val customHeader = msgPusher?.customHeader
        if (customHeader != null) {
            if (!customHeader.imageUrl.isNullOrEmpty()) {
                val imageBitmap = pictureCache.getOrDownloadPicture(
                    customHeader.imageUrl,
                    PictureDirectory.PRIMARY
                )
                // When the header names an image or icon and getOrDownloadPicture yields nothing,
                // the message is not posted this round. onPictureLoaded re-runs onDataChanged, so
                // it is built again on a later pass.
                if (imageBitmap == null) return null
            }

            if (!customHeader.iconUrl.isNullOrEmpty()) {
                val iconBitmap = pictureCache.getOrDownloadPicture(
                    customHeader.iconUrl,
                    PictureDirectory.PRIMARY
                )
                if (iconBitmap == null) return null
            }
        }

        val pendingIntent: PendingIntent?
        val intent: Intent = if (message.hasParamFlag() && message.hasParamCode()) {
            Intent(context, NotificationsActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        } else {
            context.packageManager.getLaunchIntentForPackage(context.packageName) ?: Intent()
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)

        // LOGIN messages, such as the reminder scheduleLoginReminder builds, carry
        // open_login_if_needed = true to the opened screen.
        if ("LOGIN" == message.messageType) {
            intent.putExtra("open_login_if_needed", true)
        }

        // The request code is the notification id, so each message keeps its own tap intent.
        pendingIntent = PendingIntent.getActivity(
            context,
            id,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )


        // An empty Intent with request code 0. Only dispatch chat uses it, both in place of
        // pendingIntent and in the argument after it.
        val contentIntent = PendingIntent.getActivity(
            context, 0, Intent(),
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        var builder = ArrayList<NotificationAction>()

        // Action buttons are added only for dispatch chat. Null entries are skipped, and each
        // button gets its own broadcast from createButtonIntent.
        if (isDispatchChat) {
            for (rawButton in message.params?.buttons ?: arrayListOf()) {
                if (rawButton == null) {
                    continue
                }
                builder.add(
                    NotificationAction(
                        R.drawable.ic_chevron_right_white_24dp,
                        rawButton.value,
                        createButtonIntent(message, rawButton)
                    )
                )
            }
        }

        // A missing or empty params header falls back to the singular title.
        val header = if (msgPusher?.header.isNullOrEmpty()) buildTitle(
            context,
            1
        ) else msgPusher!!.header

        // The picture arguments repeat the cache lookups checked above. When no image exists but
        // backgroundColor and text are both set, a bitmap from BitmapUtils.createTextBitmap is
        // used instead. Dispatch chat gets no delete intent.
        return NotificationHelper.buildNotification(
            context,
            false,
            header,
            (message.formattedMessage ?: "").toString(),
            null,
            null,
            null,
            pictureCache.getOrDownloadPicture(
                customHeader?.iconUrl,
                PictureDirectory.PRIMARY
            ),
            pictureCache.getOrDownloadPicture(
                customHeader?.imageUrl,
                PictureDirectory.PRIMARY
            )
                ?: (if (customHeader?.backgroundColor.isNullOrEmpty() || customHeader?.text.isNullOrEmpty()) null
                else BitmapUtils.createTextBitmap(
                    context,
                    customHeader?.backgroundColor ?: "",
                    customHeader?.text ?: "",
                    context.spToPx(16),
                    500,
                    250
                )),
            if (isDispatchChat) {
                contentIntent
            } else {
                pendingIntent
            },
            if (isDispatchChat && !MiUiHelper.isMiUi() && !MiUiHelper.isEmUi()) contentIntent else null,
            if (isDispatchChat) null else createCancelIntent(
                listOf<PushMessage?>(
                    message
                )
            ),
            builder,
            "1",
            if (shouldPlayAlertSound) Uri.parse("android.resource://${context.packageName}/${R.raw.message_new}") else null,
            null,
            "alarm",
            isDispatchChat,
            if (isDispatchChat) null else true,
            longArrayOf(0, 300, 300, 300, 300)
        )
    }

    /**
     * Обрабатывает уже сохраненное сообщение.
     * Возвращает false, если сообщение устарело или не подходит по статусу заказа.
     */
    suspend fun processExistingMessage(message: PushMessage): Boolean {
        // Messages without params are kept as they are: no expiry, order status check or sound.
        val params = message.params ?: return true

        if (params.timeToLive > 0) {
            val timeToLiveMs = params.timeToLive.toLong()
            val ageMs = PushMessage.getAgeMillis(message)

            // timeToLive is in seconds, and the age is truncated to whole seconds. Example:
            // timeToLive 10 with an age of 10 999 ms gives 10 <= 10, so the message expires. An
            // age of 4 500 ms gives 4, so a timer is set for 10 000 − 4 500 = 5 500 ms.
            if (timeToLiveMs <= ageMs / 1000) {
                // Устаревшее сообщение - удаляем
                pushMessagesInteractor.showPush(
                    message,
                    PushMessage.Status2.getInstance().expiredLabel,
                    null
                )
                message.uuid?.let { uuid ->
                    localDataSource.removePushMessagesByUuids(listOf(uuid))
                }
                return false
            } else {
                // Планируем удаление
                val remainingMs = (params.timeToLive * 1000 - ageMs).toInt()
                val tag = DefaultValues.orEmpty(message.uuid)
                synchronized(pendingExpiryJobs) {
                    // An existing timer for the uuid is kept, so processing the same stored
                    // message again does not restart its countdown.
                    if (pendingExpiryJobs[tag] == null) {
                        pendingExpiryJobs[tag] = scheduleExpiry(message, params, remainingMs.toLong())
                    }
                }
            }
        }

        // Проверяем статус заказа
        if (!checkPushMessageStatus(message)) {
            // A message whose order status is not allowed is removed by messageId. One with no
            // messageId returns false but stays stored.
            message.messageId?.let {
                localDataSource.removePushMessagesByMessageIds(
                    listOf(it)
                )
            }
            return false
        }

        // Воспроизведение звука
        if (params.notifyMode != 0) {
            // Starts the shared sound for a kept message with a non-zero notifyMode. Stopping it
            // is left to updateNotifications and the expiry timer.
            PlaySoundService.start(context, SoundPlayer.SoundType.MESSAGE)
        }
        return true
    }

    suspend fun processNewMessage(message: PushMessage) {
        // запоминаем новое сообщение, чтобы при показе уведомления проиграть звук
        if (!message.uuid.isNullOrEmpty()) {
            // The uuid is recorded before anything is saved, so the notification built after the
            // save can consume it and play the sound.
            shownMessageTags.add(DefaultValues.orEmpty(message.uuid))
        }

        message.params?.let { params ->
            if (params.duration == 1) {
                // duration == 1 reports the delivered label before any filtering.
                pushMessagesInteractor.showPush(
                    message,
                    PushMessage.Status2.getInstance().deliveredLabel,
                    null
                )
            }

            // A rejected order message is removed by messageId, and the early return skips saving
            // it.
            if (!checkPushMessageStatus(message)) {
                message.messageId?.let {
                    localDataSource.removePushMessagesByMessageIds(
                        listOf(
                            it
                        )
                    )
                }
                return
            }

            // Caps how often a messageType is shown. Example: showCount 3 with a stored count of 3
            // returns without saving; a stored count of 2 becomes 3 and processing continues.
            params.showCount?.let { showCount ->
                if (showCount > 0) {
                    val currentCount = localDataSource.getShowCount(message.messageType)
                    if (showCount <= currentCount) return
                    localDataSource.updateShowCount(message.messageType, currentCount + 1)
                }
            }

            if (params.notifyMode != 0) {
                PlaySoundService.start(context, SoundPlayer.SoundType.MESSAGE)
            }

            // showType 1 or 2 without a positive timeToLive gets a 10 second default, written back
            // into the message's params.
            if (params.timeToLive <= 0 && (params.showType == 1 || params.showType == 2)) {
                params.timeToLive = 10
                message.apply { this.params = params }
            }

            if (params.timeToLive > 0) {
                synchronized(pendingExpiryJobs) {
                    // Counts the full timeToLive from now and replaces any map entry for this
                    // uuid.
                    pendingExpiryJobs[DefaultValues.orEmpty(message.uuid)] =
                        scheduleExpiry(message, params, params.timeToLive.toLong() * 1000L)
                }
            }
        }

        // A message with null or empty formattedMessage is neither saved nor acted on. A message
        // with null params skips every check above and still reaches this step.
        message.formattedMessage?.let { formatted ->
            if (formatted.isNotEmpty()) {
                // DELETE and DELETE_ALL are commands that act on stored messages and are not saved
                // themselves.
                when (message.messageType) {
                    "DELETE" -> {
                        // Удаление конкретного сообщения
                        message.messageId?.let { messageId ->
                            localDataSource.removePushMessagesByMessageIds(
                                listOf(
                                    messageId
                                )
                            )
                        }
                    }

                    "DELETE_ALL" -> {
                        // Полная очистка
                        localDataSource.removeAllPushMessages()
                    }

                    else -> {
                        // Сохранение сообщения
                        localDataSource.savePushMessages(listOf(message))
                    }
                }
            }
        }
    }

    fun requestDataReload() {
        if (needsDataReload) {
            needsDataReload = false
            // Goes through onDataChanged, so the first load runs the same path as an observed
            // change.
            onDataChanged(DataSection.PushMessages)
        }
    }

    /**
     * Reposts the stored active notification under 4242 only while one is shown. With delayMs <= 0
     * it posts at once. Otherwise a coroutine posts after delayMs and reads activeNotification
     * again, so a notification cleared in the meantime is not reposted.
     */
    fun refreshActiveNotification(delayMs: Long) {
        if (isActiveNotificationShown()) {
            activeNotification?.let { active ->
                if (delayMs <= 0) {
                    NotificationHelper.showNotification(
                        context,
                        4242,
                        active.first
                    )
                } else {
                    refreshJob = scope.launch {
                        delay(delayMs)
                        activeNotification?.first?.let { notification ->
                            NotificationHelper.showNotification(
                                context,
                                4242,
                                notification
                            )
                        }
                        refreshJob = Job(activeJob)
                        refreshJob?.start()
                    }
                }
            }
        }
    }

    fun scheduleLoginReminder(context: Context?) {
        if (context == null) return
        try {
            val content: MutableMap<String, String> = HashMap()
            content["messageid"] = (Random().nextInt() + 10000).toString()
            content["messagetype"] = "LOGIN"
            content["message"] = getLoginReminderText(context, "LOGIN")

            // Targets tomorrow at hour 12, with minutes and seconds kept from now. Example: at
            // 18:40 the target is 12:40 the next day, so delayMs is about 18 hours.
            val scheduledTime = Calendar.getInstance().apply {
                add(Calendar.DAY_OF_YEAR, 1)
                set(Calendar.HOUR_OF_DAY, 12)
            }

            val message = PushMessage(content)
            val delayMs = scheduledTime.timeInMillis - Calendar.getInstance().timeInMillis

            // Any throwable from building or scheduling the reminder is swallowed.
            AppUtils.schedulePushNotification(
                context,
                72611657,
                message,
                delayMs
            )
        } catch (ignored: Throwable) {
        }
    }

    fun showActiveNotification(
        notification: Notification,
        tag: String = "",
        shouldRestoreActiveMessage: Boolean = true,
        shouldVibrate: Boolean = true,
        soundType: SoundPlayer.SoundType? = null
    ) {
        // The previous active notification's pending repost and delayed vibration are cancelled
        // first, so they cannot fire for the new one.
        refreshJob?.cancel()
        activeJob?.cancel()
        // The delete intent is attached before posting, so dismissing this notification reaches
        // NotificationBroadcastReceiver.
        notification.deleteIntent = createDeleteIntent(shouldRestoreActiveMessage)

        refreshJob = null
        NotificationHelper.showNotification(
            context,
            4242,
            notification
        )

        // The tag is stored for getNotificationByTag.
        activeNotification = Pair.create(notification, tag)

        // After 5 s, vibrates with the pattern 0/300/300/300/300 ms (wait, on, off, on, off),
        // without repeat, unless Do Not Disturb is on. It then plays soundType if one was given.
        activeJob = scope.launch {
            delay(5000)
            if (shouldVibrate && !context.isDoNotDisturbEnabled) {
                try {
                    (context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator)?.vibrate(
                        longArrayOf(
                            0,
                            300,
                            300,
                            300,
                            300
                        ), -1
                    )
                } catch (ignored: Throwable) {
                }
            }
            soundType?.let {
                SoundPlayer.getInstance(context)?.play(it)
            }
            activeJob?.start()
            // Replaces activeJob with a new Job so it stays non-null after this coroutine ends.
            // isActiveNotificationShown keeps returning true until clearActiveNotification.
            activeJob = Job(activeJob)
            activeJob?.start()
        }
    }

    fun showOrderStatusNotification(notification: Notification, delayMs: Long = 5000) {
        // Each call cancels the previous hide timer, posts under 424242 and starts a new timer, so
        // the notification disappears delayMs after the latest call. Example: calls at 0 s and 3 s
        // with the default 5000 hide it at 8 s.
        orderStatusJob?.cancel()
        orderStatusJob = null
        NotificationHelper.showNotification(
            context,
            424242,
            notification
        )
        if (orderStatusJob == null || orderStatusJob?.isCancelled == true) {
            orderStatusJob = scope.launch {
                delay(delayMs)
                NotificationManagerCompat.from(context)
                    .cancel(424242)
            }
        }
    }

    override fun onDataChanged(dataType: DataSection) {
        if (dataType === DataSection.PushMessages) {
            needsDataReload = false
            // The reload runs on Dispatchers.Default. Concurrent reloads wait on
            // updateNotifications' lock, and each applies the list it read.
            scope.launch {
                val messages = localDataSource.getUnreadPushMessages()
                updateNotifications(messages)
            }
        }
    }

    /**
     * Отменяет запланированное уведомление.
     */
    fun cancelNotification(context: Context?, notificationId: Int?) {
        // A missing context or id does nothing. Exceptions from
        // AppUtils.cancelScheduledNotification are swallowed.
        if (context != null && notificationId != null) {
            try {
                AppUtils.cancelScheduledNotification(context, notificationId)
            } catch (ignore: Throwable) {
            }
        }
    }

    /**
     * Проверяет, разрешено ли показывать сообщение (для заказов).
     */
    private suspend fun checkPushMessageStatus(message: PushMessage): Boolean {
        val orderId = message.orderId
        if (orderId.isNullOrEmpty()) {
            return true // Для не-заказных сообщений всегда true
        }

        try {
            // A message without params passes. A non-numeric orderId makes toLong throw, and every
            // throwable here is swallowed, so the message passes. Only a status that
            // hasOrderStatus rejects returns false; a missing status passes null to it.
            val params = message.params ?: return true
            val status = localDataSource.getOrderStatus(orderId.toLong())

            if (!params.hasOrderStatus(status?.statusCode)) {
                return false
            }
        } catch (ignore: Throwable) {
        }

        return true
    }

    fun getNotificationByTag(tag: String): Notification? {
        activeNotification?.let {
            // Returns the active notification only when tag equals the stored tag. With nothing
            // stored, the result is null.
            return if (tag == it.second) it.first else null
        }
        return null
    }

    fun getLoginReminderText(context: Context?, type: String): String {
        // Gives the registration_reminder text only for the LOGIN type with a context present; any
        // other input yields an empty string.
        return if ("LOGIN" == type && context != null) context.getString(R.string.registration_reminder) else ""
    }

    override fun onPictureLoaded() {
        // A finished picture load re-runs the full update, so message notifications skipped for a
        // missing picture get built now.
        onDataChanged(DataSection.PushMessages)
    }

    fun isActiveNotificationShown(): Boolean {
        return activeJob != null
    }

    fun clearActiveNotification() {
        // Cancels the delayed repost and the vibration before cancelling 4242 and dropping the
        // stored notification, so nothing reposts it afterwards.
        refreshJob?.cancel()
        refreshJob = null

        activeJob?.cancel()
        activeJob = null

        NotificationManagerCompat.from(context)
            .cancel(4242)
        activeNotification = null
    }

    /*
     * TrackingService's names: its "notification" is the active one (4242), which it also hides and
     * finds as its alert; its "alert" is the order status notification (424242), hidden after a delay.
     */
    fun showNotification(notification: Notification, tag: String = "", shouldRestoreActiveMessage: Boolean = true, shouldVibrate: Boolean = true, soundType: SoundPlayer.SoundType? = null) =
        showActiveNotification(notification, tag, shouldRestoreActiveMessage, shouldVibrate, soundType)
    fun showAlert(notification: Notification, delayMs: Long = 5000) = showOrderStatusNotification(notification, delayMs)
    fun isAlertShown() = isActiveNotificationShown()
    fun findNotification(tag: String) = getNotificationByTag(tag)
    fun hideAlert() = clearActiveNotification()
    fun hideNotification() = clearOrderStatusNotification()

    fun clearOrderStatusNotification() {
        // Hides 424242 at once and drops the timer that would have hidden it later.
        orderStatusJob?.cancel()
        orderStatusJob = null
        NotificationManagerCompat.from(context)
            .cancel(424242)
    }
}
