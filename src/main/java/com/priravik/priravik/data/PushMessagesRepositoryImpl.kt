/*
 * Delegates each operation to LocalDataSource. Loading returns only unread messages, and deleting
 * one message reuses the bulk removal with a one-element list.
 */
package com.priravik.priravik.data

import com.priravik.priravik.struct.PushMessage

class PushMessagesRepositoryImpl(private val localDataSource: LocalDataSource) : PushMessagesRepository {
    override suspend fun loadPushMessages(): List<PushMessage> {
        return localDataSource.getUnreadPushMessages()
    }

    override suspend fun deleteMessage(messageId: String) {
        localDataSource.removePushMessagesByUuids(listOf(messageId))
    }

    override suspend fun deleteMessages(messageIds: List<String>) {
        localDataSource.removePushMessagesByUuids(messageIds)
    }

    override suspend fun saveMessages(messages: List<PushMessage>) {
        // toList passes a new list, so later changes to a caller's mutable list do not alter it.
        localDataSource.savePushMessages(messages.toList())
    }
}
