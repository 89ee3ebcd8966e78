/*
 * Drives the emergency-phones screen by loading the emergency screen from the server and pushing
 * the city name, phone list and loading state to the view. Update, add and delete requests each
 * run in a main-dispatcher coroutine and pass their response to onResult, which reloads the list
 * on success. Deleting takes two steps: removePhone stores selectedPhone and asks the view to
 * confirm, then onAddConfirmed sends it while onRemoveConfirmed discards it.
 */
package com.priravik.priravik.emergency

import com.priravik.priravik.api.ApiService
import com.priravik.priravik.base.ContextHolder
import com.priravik.priravik.base.Presenter
import com.priravik.priravik.feature.phones.PhoneFormatter
import com.priravik.priravik.interactor.GeoInteractor
import com.priravik.priravik.struct.EmergencyPhone
import com.priravik.priravik.struct.EmergencyScreen
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.priravik.util.asReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class EmergencyPhonesPresenterImpl(
        private val serverApi: ApiService,
        private val cityInteractor : GeoInteractor,
        emergencyPhonesView: EmergencyPhonesView) :
        Presenter<EmergencyPhonesView>(emergencyPhonesView.asReference(), emergencyPhonesView),
        EmergencyPhonesPresenter {
    /**
     * Phone awaiting confirmation; only removePhone sets it, and both confirmation callbacks clear
     * it.
     */
    private var selectedPhone: EmergencyPhone? = null
    override fun updatePhone(emergencyPhone: EmergencyPhone) {
        launch(Dispatchers.Main) {
            val result = serverApi.sendEmergencyPhone(emergencyPhone)
            onResult(result)
        }
    }

    override fun addPhone(name: String, phone: String) {
        launch(Dispatchers.Main) {
            val result = serverApi.sendFeedback(name, phone)
            onResult(result)
        }
    }

    /**
     * The load starts only when the view is an EmergencyPhonesView; the inherited job is returned
     * in either case.
     */
    override fun <V : ContextHolder?> createJob(view: V?, param: Any?): Job {
        (view as? EmergencyPhonesView)?.apply {
            setLoading(true)
            launchWithView(scope) {
            showEmergencyPhonesOnView(serverApi.getEmergencyScreen())
            }
        }
        return job
    }

    override fun onRemoveConfirmed() {
        selectedPhone = null
    }

    private suspend fun onResult(response: SuccessMessageResponse?) {
        // A null response or success false skips the reload, but showResult below still gets the
        // response, null included.
        if (response?.success == true) {
            withView {
                setLoading(true)
                showEmergencyPhonesOnView(serverApi.getEmergencyScreen())
            }
        }

        withView {
            showResult(response)
        }
    }

    /**
     * A null screen turns loading off and calls onError instead of showing phones.
     */
    private suspend fun showEmergencyPhonesOnView(screen: EmergencyScreen?) = withView {
        if (screen != null) {
            showCityName(screen.description)
            showPhones(screen.emergencyPhones, screen.canAddNew)
            setLoading(false)
        } else {
            setLoading(false)
            onError()
        }
    }

    override fun getPhoneSource(): PhoneFormatter
        = cityInteractor.getPhoneFeature()

    override fun onAddConfirmed() {
        // With nothing selected no request is sent; the id is widened to Long for deleteTicket.
        selectedPhone?.let {
            launch(Dispatchers.Main) {
                val response = serverApi.deleteTicket(it.id.toLong())
                onResult(response)
            }
        }
        // Clearing here does not affect the request, which already captured the phone as it.
        selectedPhone = null
    }

    override fun removePhone(emergencyPhone: EmergencyPhone) {
        selectedPhone = emergencyPhone
        launchWithView(scope) { it.onPhoneDeleted(emergencyPhone) }
    }
}
