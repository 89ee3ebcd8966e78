/*
 * Holds the web view screen's contract and builds its WebViewPresenter as a WebViewPresenterImpl.
 */
package com.priravik.priravik.di.factory

import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.feature.debug.DebugManagerWrapper
import com.priravik.priravik.feature.other.web.WebViewContract
import com.priravik.priravik.feature.other.web.WebViewPresenter
import com.priravik.priravik.feature.other.web.WebViewPresenterImpl
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.WebViewInteractor

/**
 * As a Kotlin val, view compiles to a getView() getter, which WebViewViewFactory calls.
 */
class WebViewModule(val view: WebViewContract) {

    /**
     * The view parameter shadows the property, so the presenter gets the argument. The other
     * arguments are forwarded in declared order.
     */
    fun createWebViewPresenter(
        application: PriravikApplication,
        authInteractor: AuthInteractor,
        webViewInteractor: WebViewInteractor,
        view: WebViewContract,
        debugConfig: DebugManagerWrapper
    ): WebViewPresenter = WebViewPresenterImpl(application, authInteractor, webViewInteractor, view, debugConfig)
}
