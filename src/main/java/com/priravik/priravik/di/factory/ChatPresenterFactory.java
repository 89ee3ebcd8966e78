/*
 * Turns ChatEventListener.createChatPresenter into a Provider<ChatView>. get fetches the API
 * service, tag storage and three interactors from their providers and forwards them together with
 * the module. The module supplies the view, so a factory is tied to one ChatEventListener and its
 * ChatListView. Both get and the static createChatPresenter reject a null presenter with a
 * NullPointerException.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.api.ApiService;
import com.priravik.priravik.debugstorage.TagStorage;
import com.priravik.priravik.feature.chat.ChatView;
import com.priravik.priravik.interactor.AuthInteractor;
import com.priravik.priravik.interactor.CallContactsInteractor;
import com.priravik.priravik.interactor.TripsInteractor;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides ChatView via ChatEventListener.createChatPresenter.
 */
public final class ChatPresenterFactory implements Provider<ChatView> {
    /**
     * Fixed at construction. The five providers that follow are read only inside get.
     */
    private final ChatEventListener module;
    private final Provider<ApiService> apiServiceProvider;
    private final Provider<TagStorage> tagStorageProvider;
    private final Provider<CallContactsInteractor> callContactsInteractorProvider;
    private final Provider<TripsInteractor> tripsInteractorProvider;
    private final Provider<AuthInteractor> authInteractorProvider;

    public ChatPresenterFactory(ChatEventListener module, Provider<ApiService> apiServiceProvider, Provider<TagStorage> tagStorageProvider, Provider<CallContactsInteractor> callContactsInteractorProvider, Provider<TripsInteractor> tripsInteractorProvider, Provider<AuthInteractor> authInteractorProvider) {
        this.module = module;
        this.apiServiceProvider = apiServiceProvider;
        this.tagStorageProvider = tagStorageProvider;
        this.callContactsInteractorProvider = callContactsInteractorProvider;
        this.tripsInteractorProvider = tripsInteractorProvider;
        this.authInteractorProvider = authInteractorProvider;
    }

    public static ChatPresenterFactory create(ChatEventListener module, Provider<ApiService> apiServiceProvider, Provider<TagStorage> tagStorageProvider, Provider<CallContactsInteractor> callContactsInteractorProvider, Provider<TripsInteractor> tripsInteractorProvider, Provider<AuthInteractor> authInteractorProvider) {
        return new ChatPresenterFactory(module, apiServiceProvider, tagStorageProvider, callContactsInteractorProvider, tripsInteractorProvider, authInteractorProvider);
    }

    /**
     * Lets callers that already hold the dependencies build a presenter without a factory
     * instance. The null check still applies.
     */
    public static ChatView createChatPresenter(ChatEventListener instance, ApiService apiService, TagStorage tagStorage, CallContactsInteractor callContactsInteractor, TripsInteractor tripsInteractor, AuthInteractor authInteractor) {
        return Preconditions.checkNotNullFromProvides(instance.createChatPresenter(apiService, tagStorage, callContactsInteractor, tripsInteractor, authInteractor));
    }

    @Override
    public ChatView get() {
        // Providers are queried in parameter order on each call.
        // ChatEventListener.createChatPresenter always constructs a ChatPresenterImpl, so every
        // get yields a distinct presenter.
        return createChatPresenter(module, apiServiceProvider.get(), tagStorageProvider.get(), callContactsInteractorProvider.get(), tripsInteractorProvider.get(), authInteractorProvider.get());
    }
}
