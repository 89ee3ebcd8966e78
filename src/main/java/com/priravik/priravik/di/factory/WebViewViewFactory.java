/*
 * Supplies the WebViewContract held by WebViewModule, read through the getView() getter of its
 * view property.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.feature.other.web.WebViewContract;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides WebViewContract via WebViewModule.getView.
 */
public final class WebViewViewFactory implements Provider<WebViewContract> {
    private final WebViewModule module;

    public WebViewViewFactory(WebViewModule module) {
        this.module = module;
    }

    public static WebViewViewFactory create(WebViewModule module) {
        return new WebViewViewFactory(module);
    }

    public static WebViewContract getView(WebViewModule instance) {
        // A null here ends in an exception instead of a null contract.
        return Preconditions.checkNotNullFromProvides(instance.getView());
    }

    @Override
    public WebViewContract get() {
        // Returns the same module's view on every call, since the property is a val.
        return getView(module);
    }
}
