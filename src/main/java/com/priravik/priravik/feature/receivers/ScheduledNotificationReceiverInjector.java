/*
 * Static setters that give a ScheduledNotificationReceiver an AuthInteractor and a
 * NotificationCenter; setScheduledNotificationScheduler stores the AuthInteractor, and the two
 * assignments can happen in either order.
 */
package com.priravik.priravik.feature.receivers;

import com.priravik.priravik.interactor.AuthInteractor;
import com.priravik.priravik.util2.NotificationCenter;

public final class ScheduledNotificationReceiverInjector {
    public static void setScheduledNotificationScheduler(ScheduledNotificationReceiver subject, AuthInteractor value) {
        subject.authInteractor = value;
    }

    public static void setScheduledNotificationManager(ScheduledNotificationReceiver subject, NotificationCenter value) {
        subject.notificationCenter = value;
    }
}
