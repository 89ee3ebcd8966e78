/*
 * Loads stored push messages, keeps those younger than a lifetime read from remote config, and
 * deletes the stale ones from local storage in a single batch call. Replacing a message overwrites
 * a record with the same uuid, or otherwise swaps out a record found by numeric message id. Delete
 * and insert pass straight through to the local data source.
 */
package com.priravik.priravik.data

import com.priravik.priravik.struct.PushMessage
import java.util.concurrent.CopyOnWriteArrayList
import ru.priravik.tools.remoteconfig.RemoteConfigManager

/**
 * Реализация репозитория уведомлений.
 * Обрабатывает получение push-уведомлений из локального датасорса,
 * фильтрует их по времени жизни и удаляет устаревшие.
 */
class NotificationsRepositoryImpl(
    /** Локальный датасорс */
    private val localDataSource: LocalDataSource,
    /** Менеджер удаленной конфигурации */
    private val remoteConfigManager: RemoteConfigManager,
) : LocalPushDataSource {

    override suspend fun getPushMessages(): List<PushMessage> {
        // A missing key or a non-numeric value such as "abc" falls through toLongOrNull to the
        // default in milliseconds.
        val liveTime =
            // Время жизни пушей, по умолчанию 90 дней
            remoteConfigManager.getCachedString("notification_lifetime_ms")
                ?.toLongOrNull() ?: 7776000000L
        val outOfDateUUIDs = CopyOnWriteArrayList<String>()
        val result = localDataSource.getPushMessages().filter {
            // Only an age strictly below the lifetime is kept, so a message exactly at the
            // lifetime counts as stale.
            if (PushMessage.getAgeMillis(it) < liveTime) {
                true
            } else {
                outOfDateUUIDs.add(it.uuid)
                false
            }
        }
        // Удаляем все устаревшие уведомления единовременно
        if (outOfDateUUIDs.isNotEmpty()) {
            localDataSource.deleteNotificationsByUuids(outOfDateUUIDs)
        }
        // The caller gets the filtered list whatever the delete call returns.
        return result
    }

    override suspend fun deletePushMessageByUuid(uuid: String): Boolean =
        localDataSource.deletePushMessage(uuid)

    override suspend fun insertPushMessage(message: PushMessage) =
        localDataSource.savePushMessage(message)

    /**
     * Returns false for null input, for a missing, non-numeric or zero message id, and when no
     * stored record matches that id.
     */
    override suspend fun replacePushMessage(message: PushMessage?): Boolean {
        if (message == null) return false
        // Запись с таким uuid уже есть: просто сохраняем сообщение
        localDataSource.getPushMessage(message.uuid)?.run {
            return localDataSource.savePushMessage(message)
        }

        // For example "0" and "abc" both end here with false, since "abc" parses to null.
        val messageId = message.messageId?.toLongOrNull()
        if (messageId == null || messageId == 0L) {
            return false
        }

        return localDataSource
            .findPushMessage(messageId.toString())
            ?.let {
                // Old rows for this message id are removed from both stores before saving, so the
                // result is whatever savePushMessage reports.
                localDataSource.removePushMessagesByMessageIds(listOf(messageId.toString()))
                localDataSource.deleteNotificationByMessageId(messageId.toString())
                localDataSource.savePushMessage(message)
            }
            ?: false
    }
}
