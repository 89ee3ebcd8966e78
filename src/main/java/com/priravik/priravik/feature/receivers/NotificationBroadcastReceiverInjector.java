/*
 * Static setters that give a NotificationBroadcastReceiver its NotificationCenter and
 * PushMessageRepository; the repository goes into pushMessagesInteractor, and each call overwrites
 * one field, independent of the other.
 */
package com.priravik.priravik.feature.receivers;

import com.priravik.priravik.interactor.PushMessageRepository;
import com.priravik.priravik.util2.NotificationCenter;

public final class NotificationBroadcastReceiverInjector {
    public static void setNotificationManager(NotificationBroadcastReceiver subject, NotificationCenter value) {
        subject.notificationCenter = value;
    }

    public static void setNotificationRouter(NotificationBroadcastReceiver subject, PushMessageRepository value) {
        subject.pushMessagesInteractor = value;
    }
}
