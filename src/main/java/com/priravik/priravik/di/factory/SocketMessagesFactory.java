/*
 * Produces the MessageListenerRegistry that AppModule.provideSocketMessagesInteractor builds from
 * a WebSocketInteractor. The interactor comes from a provider read inside get, so it is resolved
 * only when a registry is requested, and again on every request.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.data.MessageListenerRegistry;
import com.priravik.priravik.interactor.WebSocketInteractor;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides MessageListenerRegistry via AppModule.provideSocketMessagesInteractor.
 */
public final class SocketMessagesFactory implements Provider<MessageListenerRegistry> {
    private final AppModule module;
    /**
     * Held as a provider, so building this factory resolves no interactor.
     */
    private final Provider<WebSocketInteractor> webSocketInteractorProvider;

    public SocketMessagesFactory(AppModule module, Provider<WebSocketInteractor> webSocketInteractorProvider) {
        this.module = module;
        this.webSocketInteractorProvider = webSocketInteractorProvider;
    }

    public static SocketMessagesFactory create(AppModule module, Provider<WebSocketInteractor> webSocketInteractorProvider) {
        return new SocketMessagesFactory(module, webSocketInteractorProvider);
    }

    /**
     * Passes the interactor straight to the module. A null registry ends in NullPointerException
     * rather than an injected null.
     */
    public static MessageListenerRegistry provideSocketMessagesInteractor(AppModule instance, WebSocketInteractor webSocketInteractor) {
        return Preconditions.checkNotNullFromProvides(instance.provideSocketMessagesInteractor(webSocketInteractor));
    }

    @Override
    public MessageListenerRegistry get() {
        return provideSocketMessagesInteractor(module, webSocketInteractorProvider.get());
    }
}
