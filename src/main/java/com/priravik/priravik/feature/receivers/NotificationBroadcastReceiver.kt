/*
 * Handles the broadcasts that notification actions send back to the app, on a global coroutine
 * that swallows failures through NotificationBroadcastExceptionHandler. Each broadcast first
 * injects the dependencies, then takes the use case from the action string with the package prefix
 * removed. A push-action broadcast reports the pressed button, opens its link and then deletes the
 * message. A cancel broadcast either refreshes or clears the active notification, or marks the
 * listed messages unacknowledged and saves them before deleting the same uuids. The companion
 * object holds the extra keys that both the sender and this class use.
 */
package com.priravik.priravik.feature.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.interactor.PushMessageRepository
import com.priravik.priravik.util2.NotificationCenter
import com.priravik.priravik.struct.DialogButton
import com.priravik.priravik.struct.PushMessage
import com.priravik.priravik.util.openLink
import com.priravik.priravik.util.DefaultValues
import javax.inject.Inject
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class NotificationBroadcastReceiver : BroadcastReceiver() {

    @Inject
    lateinit var notificationCenter: NotificationCenter

    @Inject
    lateinit var pushMessagesInteractor: PushMessageRepository

    /**
     * All work runs in a coroutine that is not tied to the receiver, so onReceive returns right
     * after launching it.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        GlobalScope.launch(NotificationBroadcastExceptionHandler()) {
            try {
                // Injection has to succeed before the lateinit fields are read; if it fails, the
                // broadcast is dropped silently.
                PriravikApplication.applicationComponent.inject(this@NotificationBroadcastReceiver)
            } catch (ignored: Throwable) {
                return@launch
            }

            val action = intent?.action ?: return@launch
            val packageName = context?.packageName ?: ""

            // Actions are prefixed with the package name
            val useCase = action.replace(packageName, "")
            when (useCase) {
                ".NOTIFICATION_PUSH_ACTION" -> {
                    // Without a push message, the broadcast does nothing, and nothing is deleted.
                    val pushMessage =
                        intent.getParcelableExtra<PushMessage>(pushMessageExtraKey) ?: return@launch
                    val pushMessageButton =
                        intent.getParcelableExtra<DialogButton>(pushMessageButtonExtraKey)
                    // Only a button press reports the push and opens a link. The message is
                    // deleted whether or not a button came with the intent.
                    if (pushMessageButton != null) {
                        pushMessagesInteractor.showPush(
                            pushMessage,
                            null,
                            pushMessageButton.key
                        )

                        val notificationLink = pushMessageButton.url
                        if (!notificationLink.isNullOrEmpty() && context != null) {
                            context.openLink(notificationLink, false)
                        }
                    }
                    // A null uuid is turned into a non-null value by DefaultValues.orEmpty before
                    // the delete call.
                    val uuid = DefaultValues.orEmpty(pushMessage.uuid)
                    pushMessagesInteractor.deleteMessage(uuid)
                }
                ".NOTIFICATION_CANCELLED" -> {
                    val isActiveMessage =
                        intent.getBooleanExtra(activeMessageExtraKey, false)
                    // An active-message cancel never reaches the uuid handling below. With the
                    // restore flag set, the notification is refreshed with 5_000L; without it, the
                    // notification is cleared.
                    if (isActiveMessage) {
                        val restoreActiveMessageExtra =
                            intent.getBooleanExtra(restoreActiveMessageExtraKey, false)
                        if (restoreActiveMessageExtra) {
                            notificationCenter.refreshActiveNotification(5_000L)
                        } else {
                            notificationCenter.clearActiveNotification()
                        }
                        return@launch
                    }
                    // A missing list matches no message, so both lists stay empty, and both
                    // repository calls still run with empty lists.
                    val uuidList = intent.getStringArrayListExtra(uuidListExtraKey)
                    val allMessages = pushMessagesInteractor.getMessages()
                    val locallySavedMessages = mutableListOf<PushMessage>()
                    for (message in allMessages) {
                        if (uuidList != null && uuidList.contains(message.uuid)) {
                            message.isAcknowledged = false
                            locallySavedMessages.add(message)
                        }
                    }

                    // This selects the same messages as the loop above, keeping only their uuids.
                    // The save runs first and the delete by those uuids runs after it.
                    val locallyRemovedMessages = mutableListOf<String>()
                    for (message in allMessages) {
                        if (uuidList != null && uuidList.contains(message.uuid)) {
                            locallyRemovedMessages.add(DefaultValues.orEmpty(message.uuid))
                        }
                    }

                    pushMessagesInteractor.saveMessages(locallySavedMessages)
                    pushMessagesInteractor.deleteMessages(locallyRemovedMessages)
                }
            }
        }
    }

    companion object {
        val uuidListExtraKey = "extraUuidList"
        val activeMessageExtraKey = "extraActiveMessage"
        val restoreActiveMessageExtraKey = "extraRestoreActiveMessage"
        val pushMessageExtraKey = "extraPushMessage"
        val pushMessageButtonExtraKey = "extraPushMessageButton"

        // The same keys under the names NotificationCenter builds the intents with.
        val uuidListExtra get() = uuidListExtraKey
        val activeMessageExtra get() = activeMessageExtraKey
        val restoreActiveMessageExtra get() = restoreActiveMessageExtraKey
        val pushMessageExtra get() = pushMessageExtraKey
        val pushMessageButtonExtra get() = pushMessageButtonExtraKey
    }
}
