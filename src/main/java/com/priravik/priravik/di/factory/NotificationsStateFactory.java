package com.priravik.priravik.di.factory;

import com.priravik.priravik.feature.notifications.NotificationsListView;

/**
 * Exposes NotificationsModule.getView() as NotificationsListView, the input NotificationsFactory
 * passes last to createNotificationsPresenter.
 */
public final class NotificationsStateFactory implements e.a.a<NotificationsListView> {
    private final NotificationsModule module;

    public NotificationsStateFactory(NotificationsModule notificationsModule) {
        this.module = notificationsModule;
    }

    public static NotificationsStateFactory create(NotificationsModule notificationsModule) {
        return new NotificationsStateFactory(notificationsModule);
    }

    public static NotificationsListView provide(NotificationsModule notificationsModule) {
        return d.a.b_2.c(notificationsModule.getView());
    }

    @Override // e.a.a
    public NotificationsListView get() {
        return provide(this.module);
    }
}
