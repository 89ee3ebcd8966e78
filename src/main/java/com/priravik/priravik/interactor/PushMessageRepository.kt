package com.priravik.priravik.interactor

import com.priravik.priravik.struct.PushMessage

/**
 * Storage of received push messages, plus the acknowledgement of one (delivered, expired, a button
 * pressed) to the server.
 */
interface PushMessageRepository {

    suspend fun getMessages(): List<PushMessage>

    suspend fun saveMessages(messages: List<PushMessage>)

    suspend fun deleteMessage(messageId: String)
    suspend fun deleteMessages(messages: List<String>)

    fun showPush(pushMessage: PushMessage, title: String?, message: String?)

}
