package com.priravik.priravik.di.factory;

import com.priravik.priravik.debugstorage.TagStorage;
import com.priravik.priravik.interactor.PushMessageInteractor;
import com.priravik.priravik.interactor.PushMessageRepository;
import com.priravik.priravik.feature.notifications.NotificationsListView;
import com.priravik.priravik.feature.notifications.NotificationsView;

/**
 * Builds NotificationsView through NotificationsModule.createNotificationsPresenter. Its
 * NotificationsListView input is the type NotificationsStateFactory takes from the module's
 * getView().
 */
public final class NotificationsFactory implements e.a.a<NotificationsView> {
    private final NotificationsModule module;
    /**
     * analyticsProvider holds TagStorage, repositoryProvider the PushMessageInteractor,
     * gatewayProvider the PushMessageRepository and notifierProvider the NotificationsListView.
     */
    private final e.a.a<TagStorage> analyticsProvider;
    private final e.a.a<PushMessageInteractor> repositoryProvider;
    private final e.a.a<PushMessageRepository> gatewayProvider;
    private final e.a.a<NotificationsListView> notifierProvider;

    public NotificationsFactory(NotificationsModule notificationsModule, e.a.a<TagStorage> tagStorageProvider, e.a.a<PushMessageInteractor> pushMessageInteractorProvider, e.a.a<PushMessageRepository> pushMessageRepositoryProvider, e.a.a<NotificationsListView> notificationsListViewProvider) {
        this.module = notificationsModule;
        this.analyticsProvider = tagStorageProvider;
        this.repositoryProvider = pushMessageInteractorProvider;
        this.gatewayProvider = pushMessageRepositoryProvider;
        this.notifierProvider = notificationsListViewProvider;
    }

    public static NotificationsFactory create(NotificationsModule notificationsModule, e.a.a<TagStorage> tagStorageProvider, e.a.a<PushMessageInteractor> pushMessageInteractorProvider, e.a.a<PushMessageRepository> pushMessageRepositoryProvider, e.a.a<NotificationsListView> notificationsListViewProvider) {
        return new NotificationsFactory(notificationsModule, tagStorageProvider, pushMessageInteractorProvider, pushMessageRepositoryProvider, notificationsListViewProvider);
    }

    public static NotificationsView provide(NotificationsModule notificationsModule, TagStorage tagStorage, PushMessageInteractor pushMessageInteractor, PushMessageRepository pushMessageRepository, NotificationsListView notificationsListView) {
        return d.a.b_2.c(notificationsModule.createNotificationsPresenter(tagStorage, pushMessageInteractor, pushMessageRepository, notificationsListView));
    }

    @Override // e.a.a
    public NotificationsView get() {
        // A null provider passed to the constructor shows up only here, as a NullPointerException,
        // not at construction.
        return provide(this.module, this.analyticsProvider.get(), this.repositoryProvider.get(), this.gatewayProvider.get(), this.notifierProvider.get());
    }
}
