/*
 * Shows the user's emergency contacts in a list and lets them add, edit or remove one. Each user
 * action goes to the injected EmergencyPhonesPresenter, and the presenter's results come back
 * through the EmergencyPhonesView methods that update the list, description, loader and snackbars.
 * onViewCreated reads the lateinit presenter, so injectDependencies must have run before it.
 * Adding and editing share one AddContactDialog. The removal confirmation is answered through the
 * listener-id callbacks, matched by REMOVE_ID. The host learns about close requests and busy state
 * through Callbacks, which are attached by create or setCallbacks and dropped in onDestroyView.
 */
package com.priravik.priravik.emergency

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.snackbar.Snackbar
import com.priravik.base.R
import com.priravik.base.binding.EmergencyPhonesBinding as FragmentEmergencyPhonesBinding
import com.priravik.priravik.dialogs.BaseFragment
import com.priravik.priravik.di.SearchSubcomponent as Subscription
import com.priravik.priravik.di.factory.EmergencyPhonesPresenterFactory
import com.priravik.priravik.feature.main.BackPressHandler
import com.priravik.priravik.util2.SnackbarFactory
import com.priravik.priravik.base.Presenter
import com.priravik.priravik.struct.EmergencyPhone
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.priravik.utils.typeface.TypefaceHelper
import javax.inject.Inject

class EmergencyPhonesFragment : BaseFragment(), EmergencyPhonesView, BackPressHandler {

    interface Callbacks {
        fun onCloseRequested()
        fun onBusyChanged(busy: Boolean)
    }

    private var request: Subscription? = null

    @Inject
    lateinit var presenter: EmergencyPhonesPresenter

    private lateinit var binding: FragmentEmergencyPhonesBinding

    private var callbacks: Callbacks? = null

    private var adapter: EmergencyPhoneAdapter? = null

    /**
     * Shows a confirmation prompt rather than deleting. The user's answer comes back later through
     * onNeutralClicked, onNegativeClicked or onDismissed, tagged with REMOVE_ID.
     */
    override fun onPhoneDeleted(emergencyPhone: EmergencyPhone) {
        showConfirmDialog(
            this,
            getString(R.string.confirm_remove_emergency_contact, emergencyPhone.name),
            REMOVE_ID
        )
    }

    override fun showCityName(description: String?) {
        binding.emergencyDescription.text = description
    }

    override fun injectDependencies() {
        super.injectDependencies()
        // Builds the subscription from component, with a presenter factory bound to this view, and
        // then subscribe fills the @Inject fields. If component is null, neither step runs and
        // presenter stays uninitialized.
        request = component?.createSubscription(EmergencyPhonesPresenterFactory(this))
        request?.subscribe(this)
    }

    /**
     * Only notifies the host. Returning false reports the back press as not consumed by this
     * fragment.
     */
    override fun handleBackPress(): Boolean {
        callbacks?.onCloseRequested()
        return false
    }

    override fun setLoading(show: Boolean) {
        if (show) {
            binding.loader.progressBar.show(requireActivity())
        } else {
            binding.loader.progressBar.hide(requireActivity())
        }
        callbacks?.onBusyChanged(!show)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentEmergencyPhonesBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        (presenter as? Presenter<*>)?.currentJob()?.cancel()
        // Releases the host reference together with the view. Any later setLoading or back press
        // then reaches no host until setCallbacks is called again.
        callbacks = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Hides the loader at the start, so it appears only once the presenter calls
        // setLoading(true).
        binding.loader.progressBar.setShowing(false)

        binding.emergencyPhones.layoutManager = LinearLayoutManager(context)

        // The same formatter goes to the adapter here and to every AddContactDialog, so the list
        // and the dialog format numbers alike.
        val phoneFormatter = presenter.getPhoneSource()
        // Starts with no items and false for the add flag. The list stays empty until showPhones
        // delivers data.
        adapter = EmergencyPhoneAdapter(
            null,
            false,
            phoneFormatter,
            object : EmergencyPhoneAdapter.Listener {
                override fun onItemClicked(emergencyPhone: EmergencyPhone) {
                    showPhoneDialog(emergencyPhone)
                }

                override fun onDeleteClicked(emergencyPhone: EmergencyPhone) {
                    // A delete tap in the list goes straight to the presenter. Confirmation, if
                    // any, is raised later through onPhoneDeleted.
                    presenter.removePhone(emergencyPhone)
                }

                override fun onAddClicked() {
                    showPhoneDialog(null)
                }

            })
        binding.emergencyPhones.adapter = adapter

        TypefaceHelper.instance.setFonts(binding.emergencyDescription)
        (presenter as? Presenter<*>)?.createJob(this)
    }

    private fun showPhoneDialog(emergencyPhone: EmergencyPhone?) {
        // Skips opening a dialog while the activity is finishing. A null lifecycleActivity does
        // not block it.
        val act = lifecycleActivity
        if (act != null && act.isFinishing) {
            return
        }
        // Closes any dialog already shown, so only one is on screen at a time.
        hideDialog()

        val addDialog = AddContactDialog.newInstance(
            getString(if (emergencyPhone == null) R.string.specify_emergency_contact else R.string.change_emergency_contact),
            emergencyPhone?.name,
            emergencyPhone?.phone,
            getString(R.string.Ok),
            getString(R.string.Cancel)
        )
        addDialog.setCallbacks(object : AddContactDialog.Callbacks {
            // Cancelling discards whatever the user typed and changes nothing.
            override fun onCancelled() {
            }

            override fun onConfirmed(name: String, phone: String) {
                // For an edit, the existing object is changed in place before updatePhone is
                // called. A null contact means the dialog was opened to add a new one.
                if (emergencyPhone != null) {
                    emergencyPhone.name = name
                    emergencyPhone.phone = phone
                    presenter.updatePhone(emergencyPhone)
                } else {
                    presenter.addPhone(name, phone)
                }
            }
        })
        addDialog.setPhoneFormatter(presenter.getPhoneSource())
        addDialog.show(parentFragmentManager, "fragment_dialog")
    }

    override fun showPhones(phones: List<EmergencyPhone>?, canAdd: Boolean) {
        // canAdd is passed through to the adapter along with the list. A null list is passed on
        // unchanged.
        adapter?.setItems(phones, canAdd)
    }

    override fun onError(e: Exception?) {
        // The exception's details are not shown. The user always sees the same generic error text.
        showSnackbar(getString(R.string.ProgramErrorMsg), Snackbar.LENGTH_SHORT)
    }

    override fun showResult(response: SuccessMessageResponse?) {
        // A null response is reported with the same generic error text that onError uses.
        if (response != null) {
            showSnackbar(response.message, Snackbar.LENGTH_SHORT)
        } else {
            showSnackbar(getString(R.string.ProgramErrorMsg), Snackbar.LENGTH_SHORT)
        }
    }

    fun setCallbacks(callbacks: Callbacks) {
        this.callbacks = callbacks
    }

    override fun onNeutralClicked(listenerId: Int) {
        super.onNeutralClicked(listenerId)

        if (listenerId == REMOVE_ID) {
            presenter.onAddConfirmed()
        }
    }

    override fun onNegativeClicked(listenerId: Int) {
        super.onNegativeClicked(listenerId)

        if (listenerId == REMOVE_ID) {
            presenter.onRemoveConfirmed()
        }
    }

    override fun onDismissed(listenerId: Int) {
        super.onDismissed(listenerId)

        if (listenerId == REMOVE_ID) {
            presenter.onRemoveConfirmed()
        }
    }

    override fun createSnackbar(message: String?, duration: Int): Snackbar? {
        // Attaches the snackbar to the list view. If the factory returns null, the base fragment's
        // snackbar is used instead.
        return SnackbarFactory.instance.makeSnackbar(
            binding.emergencyPhones,
            message,
            duration
        )
            ?: super.createSnackbar(message, duration)
    }

    companion object {
        // Listener id of the remove-contact confirmation dialog
        private const val REMOVE_ID = 1

        /**
         * The factory way to build the fragment with its host callbacks already attached.
         */
        fun create(callbacks: Callbacks): EmergencyPhonesFragment {
            val result = EmergencyPhonesFragment()
            result.setCallbacks(callbacks)
            return result
        }
    }
}
