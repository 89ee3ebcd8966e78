/*
 * Coroutine exception handler for the login presenter: any uncaught exception clears the view's
 * errors and shows a generic program error string as the code error, without showing the exception
 * itself.
 */
package com.priravik.priravik.feature.login

import com.priravik.base.R
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class CoroutineErrorHandler(
    key: CoroutineExceptionHandler.Key,
    private val presenter: LoginCodePresenterImpl
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        presenter.launchWithView(presenter.scope) {
            clearErrors()
            val msg = presenter.getString(R.string.ProgramErrorMsg)
            showCodeError(msg)
        }
    }

}
