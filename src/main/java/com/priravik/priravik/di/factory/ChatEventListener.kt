/*
 * Holds the chat screen's ChatListView. It combines that view with the API service, tag storage
 * and three interactors into a ChatPresenterImpl, which is returned as a ChatView.
 */
package com.priravik.priravik.di.factory

import com.priravik.priravik.api.ApiService
import com.priravik.priravik.debugstorage.TagStorage
import com.priravik.priravik.feature.chat.ChatListView
import com.priravik.priravik.feature.chat.ChatPresenterImpl
import com.priravik.priravik.feature.chat.ChatView
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.CallContactsInteractor
import com.priravik.priravik.interactor.TripsInteractor

/**
 * The module of the chat screen.
 */
class ChatEventListener(private val view: ChatListView) {

    /**
     * The view is the only input not passed on each call. Every presenter made by one instance
     * reports to the same ChatListView, and each call constructs a new presenter.
     */
    fun createChatPresenter(
        serverApi: ApiService,
        memoryCache: TagStorage,
        callContactsInteractor: CallContactsInteractor,
        tripsInteractor: TripsInteractor,
        authInteractor: AuthInteractor
    ): ChatView = ChatPresenterImpl(serverApi, memoryCache, callContactsInteractor, tripsInteractor, authInteractor, view)
}
