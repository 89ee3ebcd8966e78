/*
 * Handles push messages in two ways. Acknowledgements go to the server API in a fire-and-forget
 * coroutine. Delete, load and save calls go to the repository on the IO dispatcher, so callers may
 * suspend from any thread. PushExceptionHandler receives failures from the acknowledgement
 * coroutine.
 */
package com.priravik.priravik.interactor

import com.priravik.priravik.api.ApiService
import com.priravik.priravik.data.PushMessagesRepository
import com.priravik.priravik.struct.PushMessage
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PushMessagesInteractorImpl(
    val serverApi: ApiService,
    var repository: PushMessagesRepository
) : PushMessageRepository {

    override fun showPush(pushMessage: PushMessage, ackType: String?, ackValue: String?) {
        // The acknowledgement is launched in GlobalScope, so it is not cancelled with the caller
        // and showPush returns at once; failures only reach PushExceptionHandler.
        GlobalScope.launch(PushExceptionHandler()) {
            serverApi.sendPushAck(pushMessage, ackType, ackValue)
        }
    }

    /**
     * withContext suspends the caller until the repository returns, and its value becomes this
     * function's result.
     */
    override suspend fun deleteMessage(uuid: String) = withContext(Dispatchers.IO){
        repository.deleteMessage(uuid)
    }

    override suspend fun deleteMessages(messages: List<String>) = withContext(Dispatchers.IO){
        repository.deleteMessages(messages)
    }

    override suspend fun getMessages(): List<PushMessage> = withContext(Dispatchers.IO){
        repository.loadPushMessages()
    }

    override suspend fun saveMessages(messages: List<PushMessage>) = withContext(Dispatchers.IO){
        repository.saveMessages(messages)
    }

    /**
     * Registered under the CoroutineExceptionHandler key; it only prints the stack trace, so a
     * failed acknowledgement is neither retried nor reported.
     */
    private class PushExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.printStackTrace()
        }
    }
}
