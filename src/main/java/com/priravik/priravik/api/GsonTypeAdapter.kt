/*
 * Deserializes push messages and hands each non-null result to NotificationCenter on the main
 * thread.
 */
package com.priravik.priravik.api

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.priravik.priravik.struct.PushMessage
import com.priravik.priravik.util2.NotificationCenter
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.lang.reflect.Type

class GsonTypeAdapter {

    class PushMessageAdapter(private val notificationCenter: NotificationCenter) : JsonDeserializer<PushMessage> {

        private fun processUniversalDialog(response: PushMessage?) {
            if (response != null) {
                // Launched in GlobalScope, so deserialize returns before the message is processed
                // and the work is bound to no lifecycle; exceptions from processNewMessage are
                // only printed.
                GlobalScope.launch(Dispatchers.Main + CoroutineExceptionHandler { _, exception -> exception.printStackTrace() }) {
                    notificationCenter.processNewMessage(response)
                }
            }
        }

        override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): PushMessage {
            // A fresh Gson without this adapter parses the element, so parsing does not call back
            // into this deserializer as context.deserialize for PushMessage would.
            return Gson().fromJson(json, PushMessage::class.java).also(::processUniversalDialog)
        }

    }

}
