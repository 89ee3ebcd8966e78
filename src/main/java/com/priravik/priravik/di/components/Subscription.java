/*
 * Injects a WebViewFragment; PushComponent.createSubscription(WebViewModule) returns this
 * Subscription type.
 */
package com.priravik.priravik.di.components;

import com.priravik.priravik.feature.other.web.WebViewFragment;

public interface Subscription {
    void inject(WebViewFragment webViewFragment);
}
