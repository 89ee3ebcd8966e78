/*
 * Creates the notifications presenter. The module takes the NotificationsActivity but keeps it
 * only as a NotificationsListView for callers to pass back in.
 */
package com.priravik.priravik.di.factory

import com.priravik.priravik.debugstorage.TagStorage
import com.priravik.priravik.feature.notifications.NotificationsActivity
import com.priravik.priravik.feature.notifications.NotificationsListView
import com.priravik.priravik.feature.notifications.NotificationsPresenterImpl
import com.priravik.priravik.feature.notifications.NotificationsView
import com.priravik.priravik.interactor.PushMessageInteractor
import com.priravik.priravik.interactor.PushMessageRepository

class NotificationsModule(notificationsView: NotificationsActivity) {

    /**
     * Widened to NotificationsListView, so callers see only that interface of the activity.
     */
    val view: NotificationsListView = notificationsView

    /**
     * Takes both a PushMessageInteractor and a PushMessageRepository and passes them positionally
     * in that order, and the result is typed as NotificationsView.
     */
    fun createNotificationsPresenter(
        memoryCache: TagStorage,
        notificationsInteractor: PushMessageInteractor,
        pushMessagesInteractor: PushMessageRepository,
        view: NotificationsListView
    ) : NotificationsView {
        return NotificationsPresenterImpl(
            memoryCache,
            notificationsInteractor,
            pushMessagesInteractor,
            view
        )
    }

}
