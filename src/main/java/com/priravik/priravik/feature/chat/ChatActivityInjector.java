/*
 * Assigns a chat view and a chat events object to two chat activity fields; each call overwrites
 * only its own field.
 */
package com.priravik.priravik.feature.chat;

import com.priravik.priravik.analytics.ChatEvents;

public final class ChatActivityInjector {

    public static void injectChatView(ChatActivity activity, ChatView presenter) {
        activity.chatPresenter = presenter;
    }

    public static void injectTariffRepository(ChatActivity activity, ChatEvents repository) {
        activity.chatAnalytics = repository;
    }
}
