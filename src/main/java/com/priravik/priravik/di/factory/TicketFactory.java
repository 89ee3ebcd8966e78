package com.priravik.priravik.di.factory;

import com.priravik.priravik.debugstorage.TagStorage;
import com.priravik.priravik.api.ApiService;
import com.priravik.priravik.interactor.AuthInteractor;
import com.priravik.priravik.interactor.CallContactsInteractor;
import com.priravik.priravik.interactor.SettingsInteractor;
import com.priravik.priravik.interactor.TripsInteractor;
import com.priravik.priravik.feature.ticket.TicketActionsView;
import com.priravik.priravik.feature.ticket.TicketView;

/**
 * Builds TicketView with TicketPresenterFactory.createPresenter. Despite its name, the module
 * field holds that presenter factory, not a module class.
 */
public final class TicketFactory implements e.a.a<TicketView> {
    private final TicketPresenterFactory module;
    private final e.a.a<ApiService> apiProvider;
    private final e.a.a<TagStorage> analyticsProvider;
    /**
     * stateProvider holds AuthInteractor, repositoryProvider TripsInteractor, storageProvider
     * SettingsInteractor, cacheProvider CallContactsInteractor and ticketProvider
     * TicketActionsView. apiProvider and analyticsProvider hold ApiService and TagStorage.
     */
    private final e.a.a<AuthInteractor> stateProvider;
    private final e.a.a<TripsInteractor> repositoryProvider;
    private final e.a.a<SettingsInteractor> storageProvider;
    private final e.a.a<CallContactsInteractor> cacheProvider;
    private final e.a.a<TicketActionsView> ticketProvider;

    public TicketFactory(TicketPresenterFactory ticketPresenterFactory, e.a.a<ApiService> apiServiceProvider, e.a.a<TagStorage> tagStorageProvider, e.a.a<AuthInteractor> authInteractorProvider, e.a.a<TripsInteractor> tripsInteractorProvider, e.a.a<SettingsInteractor> settingsInteractorProvider, e.a.a<CallContactsInteractor> callContactsInteractorProvider, e.a.a<TicketActionsView> ticketActionsViewProvider) {
        this.module = ticketPresenterFactory;
        this.apiProvider = apiServiceProvider;
        this.analyticsProvider = tagStorageProvider;
        this.stateProvider = authInteractorProvider;
        this.repositoryProvider = tripsInteractorProvider;
        this.storageProvider = settingsInteractorProvider;
        this.cacheProvider = callContactsInteractorProvider;
        this.ticketProvider = ticketActionsViewProvider;
    }

    public static TicketFactory create(TicketPresenterFactory ticketPresenterFactory, e.a.a<ApiService> apiServiceProvider, e.a.a<TagStorage> tagStorageProvider, e.a.a<AuthInteractor> authInteractorProvider, e.a.a<TripsInteractor> tripsInteractorProvider, e.a.a<SettingsInteractor> settingsInteractorProvider, e.a.a<CallContactsInteractor> callContactsInteractorProvider, e.a.a<TicketActionsView> ticketActionsViewProvider) {
        return new TicketFactory(ticketPresenterFactory, apiServiceProvider, tagStorageProvider, authInteractorProvider, tripsInteractorProvider, settingsInteractorProvider, callContactsInteractorProvider, ticketActionsViewProvider);
    }

    public static TicketView provide(TicketPresenterFactory ticketPresenterFactory, ApiService apiService, TagStorage tagStorage, AuthInteractor authInteractor, TripsInteractor tripsInteractor, SettingsInteractor settingsInteractor, CallContactsInteractor callContactsInteractor, TicketActionsView ticketActionsView) {
        return d.a.b_2.c(ticketPresenterFactory.createPresenter(apiService, tagStorage, authInteractor, tripsInteractor, settingsInteractor, callContactsInteractor, ticketActionsView));
    }

    @Override // e.a.a
    public TicketView get() {
        // Seven providers are resolved per call, in createPresenter's parameter order. Every input
        // type is distinct, so a swapped argument fails to compile rather than binding the wrong
        // value.
        return provide(this.module, this.apiProvider.get(), this.analyticsProvider.get(), this.stateProvider.get(), this.repositoryProvider.get(), this.storageProvider.get(), this.cacheProvider.get(), this.ticketProvider.get());
    }
}
