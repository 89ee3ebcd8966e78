/*
 * Pairs a push message type with a show count, defaulting to "unknown" and zero.
 */
package com.priravik.priravik.data.room.dao

data class PushMessageDetailsWrapper(
    val type: String = "unknown",
    val showCount: Int = 0
)
