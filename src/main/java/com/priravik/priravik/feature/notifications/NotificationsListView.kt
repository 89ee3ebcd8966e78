/*
 * Screen contract for a notification list: show messages, show an empty state, or show one push
 * message.
 */
package com.priravik.priravik.feature.notifications

import com.priravik.priravik.base.ContextHolder
import com.priravik.priravik.struct.PushMessage

interface NotificationsListView : ContextHolder {
    fun showNotifications(items: List<PushMessage>)
    fun showEmptyStateView()
    fun showPushMessage(model: PushMessage)
}
