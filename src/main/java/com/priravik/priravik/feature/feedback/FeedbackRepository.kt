/*
 * Declares feedback operations keyed by order id: checking whether feedback is required or
 * possible, recording shown, dismissed, commented and submitted feedback, and reading key-value
 * data. The two suspend functions must be called from a coroutine.
 */
package com.priravik.priravik.feature.feedback

import android.content.Context
import com.priravik.priravik.struct.KeyValue

interface FeedbackRepository {

    suspend fun fetchKeyValue(key: String): KeyValue?
    fun isFeedbackRequired(): Boolean
    fun canLeaveFeedback(context: Context, orderId: Long?): Boolean
    suspend fun hasPendingFeedback(): Boolean
    fun markShown(orderId: Long?)
    fun showFeedbackDialog(context: Context, orderId: Long?)

    fun dismissFeedback(orderId: Long?)
    fun submitFeedback(comment: String, starsValue: String, orderId: Long?)
    fun saveComment(comment: String, orderId: Long?)
    fun clearFeedback(orderId: Long)
}
