package com.priravik.priravik.interactor

import com.priravik.priravik.struct.PushMessage

interface PushMessageInteractor {

    fun addPushListener(pushListener: PushListener)

    fun removePushListener(pushListener: PushListener)

    suspend fun getPushMessages(): List<PushMessage>

    /**
     * replace defaults to false: the message is inserted; with true it replaces the stored one.
     */
    suspend fun savePushMessage(push: PushMessage, replace: Boolean = false) /* = kotlin.Unit */

    suspend fun deletePushMessage(uuid: String) /* = kotlin.Unit */

    suspend fun getPushMessage(uuid: String): PushMessage?

    fun interface PushListener {
        // Single-method interface, so a lambda can be passed to addPushListener.
        fun onPushReceived(push: PushMessage) /* = kotlin.Unit */
    }
}
