/*
 * Stores a WebViewPresenter into the webViewPresenter field of a WebViewFragment.
 */
package com.priravik.priravik.feature.other.web;

public final class WebViewFragmentInjector {
    public static void injectPresenter(WebViewFragment subject, WebViewPresenter value) {
        subject.webViewPresenter = value;
    }
}
