/*
 * Runs each WebViewInteractor call on the IO dispatcher and returns the ApiService reply as it is,
 * with no caching, retries or changes. sendAction goes to requestAuthKey and createBinding to
 * createCardBinding.
 */
package com.priravik.priravik.interactor

import com.priravik.priravik.api.ApiService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class WebViewInteractorImpl(private val serverApi: ApiService) : WebViewInteractor {

    override suspend fun sendAction(action: String) = withContext(Dispatchers.IO) {
        serverApi.requestAuthKey(action)
    }

    override suspend fun createBinding(paymentMethodId: Int) = withContext(Dispatchers.IO) {
        serverApi.createCardBinding(paymentMethodId)
    }

}
