package com.priravik.priravik.di;

import com.priravik.priravik.feature.chat.ChatActivity;

public interface ChatSubscription {
    void inject(ChatActivity chatActivity);
}
