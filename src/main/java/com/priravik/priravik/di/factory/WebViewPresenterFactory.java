/*
 * Supplies WebViewPresenter by resolving five providers and passing their values, with the stored
 * WebViewModule, to createWebViewPresenter. When webViewContractProvider is a WebViewViewFactory
 * over the same module, the presenter's view is that module's own view property. The static create
 * and createWebViewPresenter let callers build the factory or the presenter without going through
 * get().
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.PriravikApplication;
import com.priravik.priravik.feature.debug.DebugManagerWrapper;
import com.priravik.priravik.feature.other.web.WebViewContract;
import com.priravik.priravik.feature.other.web.WebViewPresenter;
import com.priravik.priravik.interactor.AuthInteractor;
import com.priravik.priravik.interactor.WebViewInteractor;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides WebViewPresenter via WebViewModule.createWebViewPresenter.
 */
public final class WebViewPresenterFactory implements Provider<WebViewPresenter> {
    private final WebViewModule module;
    private final Provider<PriravikApplication> priravikApplicationProvider;
    private final Provider<AuthInteractor> authInteractorProvider;
    private final Provider<WebViewInteractor> webViewInteractorProvider;
    /**
     * Feeds the view argument of WebViewModule.createWebViewPresenter, which shadows the module's
     * view property.
     */
    private final Provider<WebViewContract> webViewContractProvider;
    private final Provider<DebugManagerWrapper> debugManagerWrapperProvider;

    /**
     * Keeps the providers unresolved; nothing is created until get().
     */
    public WebViewPresenterFactory(WebViewModule module, Provider<PriravikApplication> priravikApplicationProvider, Provider<AuthInteractor> authInteractorProvider, Provider<WebViewInteractor> webViewInteractorProvider, Provider<WebViewContract> webViewContractProvider, Provider<DebugManagerWrapper> debugManagerWrapperProvider) {
        this.module = module;
        this.priravikApplicationProvider = priravikApplicationProvider;
        this.authInteractorProvider = authInteractorProvider;
        this.webViewInteractorProvider = webViewInteractorProvider;
        this.webViewContractProvider = webViewContractProvider;
        this.debugManagerWrapperProvider = debugManagerWrapperProvider;
    }

    /**
     * Forwards to the constructor with identical argument order.
     */
    public static WebViewPresenterFactory create(WebViewModule module, Provider<PriravikApplication> priravikApplicationProvider, Provider<AuthInteractor> authInteractorProvider, Provider<WebViewInteractor> webViewInteractorProvider, Provider<WebViewContract> webViewContractProvider, Provider<DebugManagerWrapper> debugManagerWrapperProvider) {
        return new WebViewPresenterFactory(module, priravikApplicationProvider, authInteractorProvider, webViewInteractorProvider, webViewContractProvider, debugManagerWrapperProvider);
    }

    public static WebViewPresenter createWebViewPresenter(WebViewModule instance, PriravikApplication priravikApplication, AuthInteractor authInteractor, WebViewInteractor webViewInteractor, WebViewContract webViewContract, DebugManagerWrapper debugManagerWrapper) {
        // checkNotNullFromProvides turns a null result from the module into an exception.
        return Preconditions.checkNotNullFromProvides(instance.createWebViewPresenter(priravikApplication, authInteractor, webViewInteractor, webViewContract, debugManagerWrapper));
    }

    @Override
    public WebViewPresenter get() {
        // Providers are resolved left to right, the application first and the debug manager last,
        // once each per call. A provider that throws stops the rest.
        return createWebViewPresenter(module, priravikApplicationProvider.get(), authInteractorProvider.get(), webViewInteractorProvider.get(), webViewContractProvider.get(), debugManagerWrapperProvider.get());
    }
}
