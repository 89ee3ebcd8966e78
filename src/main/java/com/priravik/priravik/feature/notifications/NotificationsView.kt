/*
 * Screen contract for a single notification: show or hide loading, show or hide a message, show
 * its details, or show an empty state.
 */
package com.priravik.priravik.feature.notifications

import com.priravik.priravik.struct.PushMessage

interface NotificationsView {
    fun showLoading()
    fun showItem(item: PushMessage?)
    fun hideLoading()
    fun showDetails(details: PushMessage?)
    fun hideItem(item: PushMessage?)
    fun showEmptyState()
}
