/*
 * Builds the NotificationsView presenter through NotificationsModule.createNotificationsPresenter
 * from a TagStorage, a PushMessageInteractor, a PushMessageRepository and the
 * NotificationsListView. get() resolves the four providers in that order and passes them through
 * the static provide, which throws NullPointerException if the module returns null.
 * NotificationsStateFactory supplies a NotificationsListView from a NotificationsModule's
 * getView(), so the view can reach this presenter as a dependency.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.debugstorage.TagStorage;
import com.priravik.priravik.interactor.PushMessageInteractor;
import com.priravik.priravik.interactor.PushMessageRepository;
import com.priravik.priravik.feature.notifications.NotificationsListView;
import com.priravik.priravik.feature.notifications.NotificationsView;

public final class NotificationsFactory implements javax.inject.Provider<NotificationsView> {
    private final NotificationsModule module;
    /**
     * analyticsProvider yields TagStorage, repositoryProvider the PushMessageInteractor,
     * gatewayProvider the PushMessageRepository and notifierProvider the NotificationsListView.
     */
    private final javax.inject.Provider<TagStorage> analyticsProvider;
    private final javax.inject.Provider<PushMessageInteractor> repositoryProvider;
    private final javax.inject.Provider<PushMessageRepository> gatewayProvider;
    private final javax.inject.Provider<NotificationsListView> notifierProvider;

    public NotificationsFactory(NotificationsModule notificationsModule, javax.inject.Provider<TagStorage> tagStorageProvider, javax.inject.Provider<PushMessageInteractor> pushMessageInteractorProvider, javax.inject.Provider<PushMessageRepository> pushMessageRepositoryProvider, javax.inject.Provider<NotificationsListView> notificationsListViewProvider) {
        this.module = notificationsModule;
        this.analyticsProvider = tagStorageProvider;
        this.repositoryProvider = pushMessageInteractorProvider;
        this.gatewayProvider = pushMessageRepositoryProvider;
        this.notifierProvider = notificationsListViewProvider;
    }

    /**
     * Delegates to the constructor and checks no provider for null.
     */
    public static NotificationsFactory create(NotificationsModule notificationsModule, javax.inject.Provider<TagStorage> tagStorageProvider, javax.inject.Provider<PushMessageInteractor> pushMessageInteractorProvider, javax.inject.Provider<PushMessageRepository> pushMessageRepositoryProvider, javax.inject.Provider<NotificationsListView> notificationsListViewProvider) {
        return new NotificationsFactory(notificationsModule, tagStorageProvider, pushMessageInteractorProvider, pushMessageRepositoryProvider, notificationsListViewProvider);
    }

    public static NotificationsView provide(NotificationsModule notificationsModule, TagStorage tagStorage, PushMessageInteractor pushMessageInteractor, PushMessageRepository pushMessageRepository, NotificationsListView notificationsListView) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(notificationsModule.createNotificationsPresenter(tagStorage, pushMessageInteractor, pushMessageRepository, notificationsListView));
    }

    @Override // javax.inject.Provider
    public NotificationsView get() {
        // The list view is requested last, after the three data sources. Nothing is cached, so
        // each call builds through the module again.
        return provide(this.module, this.analyticsProvider.get(), this.repositoryProvider.get(), this.gatewayProvider.get(), this.notifierProvider.get());
    }
}
