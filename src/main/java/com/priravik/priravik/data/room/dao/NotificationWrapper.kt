/*
 * Stores a PushMessage in Room as JSON, together with its uuid, messageId, delivery time and a
 * shown flag, and decodes it back. The unique messageId index lets NotificationDao.insert skip
 * repeats of the same message. The conversions catch errors and return a default wrapper, null or
 * a shorter list.
 */
package com.priravik.priravik.data.room.dao

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.priravik.priravik.struct.PushMessage
import com.priravik.priravik.util.orEmpty

/**
 * SQLite unique indexes allow many NULLs, so messages without a messageId are not deduplicated by
 * this index.
 */
@Entity(indices = [Index(value = ["messageId"], unique = true)])
data class NotificationWrapper(
        @PrimaryKey(autoGenerate = false) val uuid: String = "",
        val messageId: String? = null,
        val isShown: Int = 0,
        val deliveryTimestamp: Long? = null,
        val pushMessageJson: String? = null
) {

    companion object {
        class NotificationTypeToken : TypeToken<PushMessage?>()

        /**
         * New wrappers always start with isShown 0. createdAt becomes deliveryTimestamp, which is
         * the column NotificationDao.getAll sorts by.
         */
        fun toWrapper(message: PushMessage?): NotificationWrapper = runCatching {
            when (message) {
                null -> NotificationWrapper()
                else -> NotificationWrapper(message.uuid.orEmpty(), message.messageId, 0, message.createdAt, Gson().toJson(message))
            }
        }.getOrElse {
            // After printing the trace, this returns the same default wrapper as a null message:
            // empty uuid and no JSON.
            it.printStackTrace()
            NotificationWrapper()
        }

        /**
         * A null wrapper, null JSON, empty JSON or unparseable JSON all give null.
         */
        fun toPushMessage(wrapper: NotificationWrapper?, gson: Gson? = null): PushMessage? = wrapper?.run {
            pushMessageJson?.let { json ->
                if (json.isNotEmpty()) {
                    runCatching {
                        (gson ?: Gson()).fromJson(json, NotificationTypeToken().type) as PushMessage
                    }.getOrNull()
                } else null
            }
        }

        fun toPushMessages(list: List<NotificationWrapper>?, gson: Gson? = null): List<PushMessage> = when {
            list.isNullOrEmpty() -> mutableListOf()
            else -> runCatching {
                val messages = mutableListOf<PushMessage>()
                list.forEach {
                    // Rows that fail to decode are skipped, and a new Gson is built per row when
                    // none is passed.
                    toPushMessage(it, gson ?: Gson())?.let { message ->
                        messages.add(message)
                    }
                }
                messages
            }.getOrDefault(mutableListOf())
        }
    }
}
