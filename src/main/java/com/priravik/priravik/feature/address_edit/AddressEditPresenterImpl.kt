/*
 * Runs meet-point lookups and validation checks against ApiService on the IO dispatcher, then
 * hands results to the view through withView. Only the validation Job is kept, in job2, so
 * isValidating can report whether a check is still running. Each launch carries its own exception
 * handler: lookup failures are just printed, while validation failures reset the view's loading
 * state.
 */
package com.priravik.priravik.feature.address_edit

import com.priravik.priravik.api.ApiService
import com.priravik.priravik.base.Presenter
import com.priravik.priravik.util.asReference
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class AddressEditPresenterImpl(val api: ApiService, addressEditView: AddressEditView) :
    Presenter<AddressEditView>(addressEditView.asReference(), addressEditView), AddressEditPresenter {

    /**
     * Holds only the latest validation job; a new startValidating call replaces it without
     * cancelling the previous one.
     */
    private var job2: Job? = null

    override fun loadMeetPoints(idCity: Int?, idZone: Int?, text: String?) {
        launch(Dispatchers.IO + MeetPointsExceptionHandler()) {
            val list = api.getAddressSuggestions(
                idCity,
                idZone,
                text
            )
            withView { showMeetPoints(list) }
        }
    }

    override fun isValidating(): Boolean {
        // False when no validation has been started (null job) or the last one has completed or
        // failed.
        return job2?.isActive ?: false
    }

    override fun startValidating(id: Int?, code: String?) {
        // With a null id or a null or empty code nothing is launched, and job2 keeps its previous
        // value.
        if (id != null && !code.isNullOrEmpty()) {
            job2 = launch(Dispatchers.IO + ValidatingExceptionHandler()) {
                val success = api.checkPromoAvailable(id, code)
                // A null result from the check is passed on as false.
                withView { setLoading(success ?: false) }
            }
        }
    }

    private class MeetPointsExceptionHandler :
        AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.printStackTrace()
        }
    }

    /**
     * Inner class so it can call launchWithView. It resets loading on uiContext() because the
     * failure arrives from the IO dispatcher.
     */
    private inner class ValidatingExceptionHandler :
        AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            launchWithView(uiContext()) {
                setLoading(false)
            }
        }
    }
}
