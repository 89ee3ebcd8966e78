package com.priravik.priravik.di;

import com.priravik.priravik.feature.chat.ChatActivity;

public interface ChatSubscription {
    void inject(ChatActivity chatActivity);

    /** The chat screen's name for inject. */
    default void bind(ChatActivity chatActivity) {
        inject(chatActivity);
    }
}
