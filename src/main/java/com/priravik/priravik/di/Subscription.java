/*
 * Injects a NotificationsActivity; it is distinct from the Subscription types in di.component and
 * di.components.
 */
package com.priravik.priravik.di;

import com.priravik.priravik.feature.notifications.NotificationsActivity;

public interface Subscription {
    void inject(NotificationsActivity notificationsActivity);
}
