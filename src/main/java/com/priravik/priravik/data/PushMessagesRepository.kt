/*
 * Declares suspend operations to load, store and delete push messages, deleting singly or in bulk
 * by id.
 */
package com.priravik.priravik.data

import com.priravik.priravik.struct.PushMessage

interface PushMessagesRepository {
    suspend fun loadPushMessages(): List<PushMessage>
    suspend fun saveMessages(messages: List<PushMessage>)
    suspend fun deleteMessage(messageId: String)
    suspend fun deleteMessages(messageIds: List<String>)
}
