package com.priravik.priravik.interactor

import android.content.Context
import com.priravik.priravik.debugstorage.TagStorage
import com.priravik.priravik.data.LocalPushDataSource
import com.priravik.priravik.struct.PushMessage
import java.util.concurrent.CopyOnWriteArrayList

class NotificationsInteractorImpl(
    private val context: Context,
    private val memoryCache: TagStorage,
    private val notificationsRepository: LocalPushDataSource
) : PushMessageInteractor {
    /**
     * Copy-on-write lets a listener add or remove itself during a callback; each loop walks a
     * snapshot.
     */
    private val listeners = CopyOnWriteArrayList<PushMessageInteractor.PushListener>()

    override fun addPushListener(listener: PushMessageInteractor.PushListener) {
        listeners.add(listener)
    }

    override fun removePushListener(listener: PushMessageInteractor.PushListener) {
        listeners.remove(listener)
    }

    override suspend fun getPushMessages(): List<PushMessage> {
        val ret = notificationsRepository.getPushMessages()
        // All methods share the "Notifications" cache key, so this overwrites what they stored.
        memoryCache.put("Notifications", ret)
        return ret
    }

    override suspend fun savePushMessage(message: PushMessage, replace: Boolean) {
        val changed = if (!replace)
            notificationsRepository.insertPushMessage(message)
        else
            notificationsRepository.replacePushMessage(message)

        // Nothing happens when the repository reports no change, such as a duplicate insert or
        // replacing a missing message.
        if (!changed) return

        memoryCache.put("Notifications", notificationsRepository.getPushMessages())

        // The first listener that throws ends the loop for the rest. The failure never reaches the
        // caller, and the message is already saved.
        try {
            for (l in listeners)
                // Replacements fire the same callback as inserts.
                l.onPushReceived(message)
        } catch (e: Throwable) {
            // listener failures are ignored
        }
    }

    override suspend fun deletePushMessage(uuid: String) {
        // The cache is reloaded only when the repository reports this uuid as deleted. Otherwise
        // this call does nothing.
        if (notificationsRepository.deletePushMessageByUuid(uuid)) {
            memoryCache.put("Notifications", notificationsRepository.getPushMessages())
        }
    }

    /**
     * Reads the repository rather than the cache. Returns null when no uuid matches.
     */
    override suspend fun getPushMessage(uuid: String): PushMessage? =
        notificationsRepository.getPushMessages().find { it.uuid == uuid }

}
