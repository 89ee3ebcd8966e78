/*
 * Supplies the TicketView presenter from an ApiService, a TagStorage, auth, trips, settings and
 * call-contacts interactors and a TicketActionsView. The TicketModule and seven providers are
 * stored once. Every get() resolves the providers left to right and hands the values to the static
 * provide, which calls createPresenter and throws NullPointerException on a null result. Nothing
 * is cached, so each get() calls the module again.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.debugstorage.TagStorage;
import com.priravik.priravik.api.ApiService;
import com.priravik.priravik.interactor.AuthInteractor;
import com.priravik.priravik.interactor.CallContactsInteractor;
import com.priravik.priravik.interactor.SettingsInteractor;
import com.priravik.priravik.interactor.TripsInteractor;
import com.priravik.priravik.feature.ticket.TicketActionsView;
import com.priravik.priravik.feature.ticket.TicketView;
import com.priravik.priravik.di.module.TicketModule;

/**
 * Builds TicketView with TicketModule.createPresenter.
 */
public final class TicketFactory implements javax.inject.Provider<TicketView> {
    private final TicketModule module;
    private final javax.inject.Provider<ApiService> apiProvider;
    /**
     * analyticsProvider yields TagStorage, stateProvider AuthInteractor, repositoryProvider
     * TripsInteractor, storageProvider SettingsInteractor, cacheProvider CallContactsInteractor
     * and ticketProvider the TicketActionsView.
     */
    private final javax.inject.Provider<TagStorage> analyticsProvider;
    private final javax.inject.Provider<AuthInteractor> stateProvider;
    private final javax.inject.Provider<TripsInteractor> repositoryProvider;
    private final javax.inject.Provider<SettingsInteractor> storageProvider;
    private final javax.inject.Provider<CallContactsInteractor> cacheProvider;
    private final javax.inject.Provider<TicketActionsView> ticketProvider;

    /**
     * The first parameter is the TicketModule. It and the providers are stored without null
     * checks, so a null surfaces only when get() or provide uses it.
     */
    public TicketFactory(TicketModule ticketPresenterFactory, javax.inject.Provider<ApiService> apiServiceProvider, javax.inject.Provider<TagStorage> tagStorageProvider, javax.inject.Provider<AuthInteractor> authInteractorProvider, javax.inject.Provider<TripsInteractor> tripsInteractorProvider, javax.inject.Provider<SettingsInteractor> settingsInteractorProvider, javax.inject.Provider<CallContactsInteractor> callContactsInteractorProvider, javax.inject.Provider<TicketActionsView> ticketActionsViewProvider) {
        this.module = ticketPresenterFactory;
        this.apiProvider = apiServiceProvider;
        this.analyticsProvider = tagStorageProvider;
        this.stateProvider = authInteractorProvider;
        this.repositoryProvider = tripsInteractorProvider;
        this.storageProvider = settingsInteractorProvider;
        this.cacheProvider = callContactsInteractorProvider;
        this.ticketProvider = ticketActionsViewProvider;
    }

    public static TicketFactory create(TicketModule ticketPresenterFactory, javax.inject.Provider<ApiService> apiServiceProvider, javax.inject.Provider<TagStorage> tagStorageProvider, javax.inject.Provider<AuthInteractor> authInteractorProvider, javax.inject.Provider<TripsInteractor> tripsInteractorProvider, javax.inject.Provider<SettingsInteractor> settingsInteractorProvider, javax.inject.Provider<CallContactsInteractor> callContactsInteractorProvider, javax.inject.Provider<TicketActionsView> ticketActionsViewProvider) {
        return new TicketFactory(ticketPresenterFactory, apiServiceProvider, tagStorageProvider, authInteractorProvider, tripsInteractorProvider, settingsInteractorProvider, callContactsInteractorProvider, ticketActionsViewProvider);
    }

    /**
     * Arguments are positional and mirror createPresenter, with the ApiService first and the
     * TicketActionsView last. Reordering them means changing get() and any direct caller.
     */
    public static TicketView provide(TicketModule ticketPresenterFactory, ApiService apiService, TagStorage tagStorage, AuthInteractor authInteractor, TripsInteractor tripsInteractor, SettingsInteractor settingsInteractor, CallContactsInteractor callContactsInteractor, TicketActionsView ticketActionsView) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(ticketPresenterFactory.createPresenter(apiService, tagStorage, authInteractor, tripsInteractor, settingsInteractor, callContactsInteractor, ticketActionsView));
    }

    @Override // javax.inject.Provider
    public TicketView get() {
        // If a provider throws, the ones after it are not asked and createPresenter is not
        // reached.
        return provide(this.module, this.apiProvider.get(), this.analyticsProvider.get(), this.stateProvider.get(), this.repositoryProvider.get(), this.storageProvider.get(), this.cacheProvider.get(), this.ticketProvider.get());
    }
}
