package com.priravik.priravik.interactor

import com.priravik.priravik.struct.PushMessage

/**
 * Storage of received push messages, plus showing a single push notification.
 */
internal interface PushMessageRepository {

    suspend fun getMessages(): List<PushMessage>

    suspend fun saveMessages(messages: List<PushMessage>)

    suspend fun deleteMessage(messageId: String)
    suspend fun deleteMessages(messages: List<String>)

    fun showPush(pushMessage: PushMessage, title: String, message: String)

}
