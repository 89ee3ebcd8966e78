/*
 * Converts PushMessage objects to and from storable wrappers that keep uuid, message id and
 * delivery timestamp as separate fields next to the whole message serialized as Gson JSON. Reading
 * a message back goes through that JSON, so only what Gson serializes survives the round trip.
 * Every conversion catches errors and returns an empty list or null instead of throwing.
 */
package com.priravik.priravik.data.room.dao

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.priravik.priravik.struct.PushMessage
import com.priravik.priravik.util.DefaultValues

data class PushMessageWrapper(
    val uuid: String = "",
    val messageId: String? = null,
    val deliveryTimestamp: Long? = null,
    val pushMessageJson: String? = null
) {

    /**
     * Subclassing TypeToken captures the generic PushMessage type so Gson knows what to build when
     * parsing.
     */
    private class PushMessageTypeToken : TypeToken<PushMessage?>()

    companion object PushMessageWrapperConverter {

        fun fromPushMessages(pushMessages: List<PushMessage>?): List<PushMessageWrapper> {
            // An exception on any one message discards the whole batch: the stack trace is printed
            // and an empty list returned; a null input list also gives an empty list.
            return runCatching {
                val result = mutableListOf<PushMessageWrapper>()
                pushMessages?.forEach { message ->
                    result.add(
                        PushMessageWrapper(
                            uuid = DefaultValues.orEmpty(message.uuid),
                            messageId = message.messageId,
                            deliveryTimestamp = message.getCreatedAt(),
                            pushMessageJson = Gson().toJson(message)
                        )
                    )
                }
                result
            }.onFailure {
                it.printStackTrace()
            }.getOrElse {
                mutableListOf()
            }
        }

        fun toPushMessage(
            pushMessageWrapper: PushMessageWrapper?, gson: Gson?
        ): PushMessage? {
            val json = pushMessageWrapper?.pushMessageJson
            // A null wrapper or null or empty JSON gives null without parsing; malformed JSON also
            // ends as null through getOrNull.
            if (json.isNullOrEmpty()) return null
            return runCatching {
                (gson ?: Gson()).fromJson<PushMessage?>(json, PushMessageTypeToken().type)
            }.getOrNull()
        }

        fun toPushMessages(
            pushMessageWrappers: List<PushMessageWrapper>?, gson: Gson? = null
        ): MutableList<PushMessage> {
            // Wrappers whose JSON is missing or unparsable are skipped inside the loop, so the
            // result can be shorter than the input.
            if (pushMessageWrappers.isNullOrEmpty()) return mutableListOf()
            return runCatching {
                val result = mutableListOf<PushMessage>()
                pushMessageWrappers.forEach {
                    toPushMessage(it, gson ?: Gson())?.let { it1 -> result.add(it1) }
                }
                result
            }.getOrElse {
                mutableListOf()
            }
        }
    }
}
