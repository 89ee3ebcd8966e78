/*
 * A single static setter that stores a NotificationsView into a NotificationsActivity's
 * notificationsPresenter field.
 */
package com.priravik.priravik.feature.notifications;

public final class NotificationsActivityInjector {
    public static void setNotificationsPresenter(NotificationsActivity subject, NotificationsView value) {
        subject.notificationsPresenter = value;
    }
}
