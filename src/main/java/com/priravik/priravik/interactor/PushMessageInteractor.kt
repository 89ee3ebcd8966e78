package com.priravik.priravik.interactor

import com.priravik.priravik.struct.PushMessage

interface PushMessageInteractor {

    fun addPushListener(pushListener: PushListener)

    fun removePushListener(pushListener: PushListener)

    suspend fun getPushMessages(): List<PushMessage>

    /**
     * delete defaults to false: the message is stored; with true it is removed.
     */
    suspend fun savePushMessage(push: PushMessage, delete: Boolean = false) /* = kotlin.Unit */

    suspend fun deletePushMessage(uuid: String) /* = kotlin.Unit */

    suspend fun getPushMessage(uuid: String): PushMessage?

    fun interface PushListener {
        // Single-method interface, so a lambda can be passed to addPushListener.
        fun onPushReceived(push: PushMessage) /* = kotlin.Unit */
    }
}
