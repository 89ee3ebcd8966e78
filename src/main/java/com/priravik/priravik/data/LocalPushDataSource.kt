/*
 * Suspend contract for locally stored push messages: list them, delete one by uuid, insert one, or
 * replace one that may be null, with each change returning a Boolean.
 */
package com.priravik.priravik.data

import com.priravik.priravik.struct.PushMessage

interface LocalPushDataSource {

    suspend fun getPushMessages(): List<PushMessage>
    suspend fun deletePushMessageByUuid(uuid: String): Boolean
    suspend fun insertPushMessage(pushMessage: PushMessage): Boolean
    suspend fun replacePushMessage(pushMessage: PushMessage?): Boolean
}
