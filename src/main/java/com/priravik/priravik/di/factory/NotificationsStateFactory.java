/*
 * Exposes NotificationsModule.getView() as a Provider<NotificationsListView>, letting
 * NotificationsFactory take the list view like any other dependency. Each get() reads the module
 * again, and provide throws NullPointerException if getView() returns null.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.feature.notifications.NotificationsListView;

public final class NotificationsStateFactory implements javax.inject.Provider<NotificationsListView> {
    private final NotificationsModule module;

    public NotificationsStateFactory(NotificationsModule notificationsModule) {
        this.module = notificationsModule;
    }

    public static NotificationsStateFactory create(NotificationsModule notificationsModule) {
        return new NotificationsStateFactory(notificationsModule);
    }

    public static NotificationsListView provide(NotificationsModule notificationsModule) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(notificationsModule.getView());
    }

    @Override // javax.inject.Provider
    public NotificationsListView get() {
        return provide(this.module);
    }
}
