/*
 * Shows the four required profile fields (name, birth date, email, identity card) and lets the
 * user edit each one through a dialog. onViewCreated passes the argument list to the injected
 * presenter with loadFields. Each RequiredProfileView show call fills a subtitle and rebinds its
 * panel's click, so the dialog opens with the latest shown value. Dialog results go to the
 * presenter's change methods and the save button calls onSaveClicked. onProfileSaved then either
 * closes the host through Callbacks.onFinish or shows the response message, and loading state is
 * forwarded to the host unchanged.
 */
package com.priravik.priravik.feature.required_profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.snackbar.Snackbar
import com.priravik.base.R
import com.priravik.base.binding.RequiredProfileBinding as FragmentRequiredProfileBinding
import com.priravik.priravik.analytics.ProfileAnalytics
import com.priravik.priravik.dialogs.BaseFragment
import com.priravik.priravik.dialogs.BirthdayDialog
import com.priravik.priravik.dialogs.EditTextDialog
import com.priravik.priravik.dialogs.FioDialog
import com.priravik.priravik.di.components.RequiredProfileComponent
import com.priravik.priravik.di.factory.RequiredProfileModule
import com.priravik.priravik.feature.main.BackPressHandler
import com.priravik.priravik.helpers.listeners.BirthdayListener
import com.priravik.priravik.struct.RequiredProfileField
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.priravik.ui.widgets.TextAccentButton
import com.priravik.priravik.util.ViewUtils
import com.priravik.priravik.util2.AppUtils
import com.priravik.priravik.util2.SnackbarFactory
import com.priravik.priravik.utils.typeface.TypefaceHelper
import ru.priravik.tools.StringExtension

class RequiredProfileFragment : BaseFragment(), RequiredProfileView, BackPressHandler, BirthdayListener, EditTextDialog.Listener {

    /**
     * Built in injectDependencies from the base fragment's component; it stays null when that
     * component is null, and then nothing is injected here.
     */
    private var component2: RequiredProfileComponent? = null

    protected lateinit var presenter8: RequiredProfilePresenter

    /**
     * Alias of presenter8, so both names reach the same injected instance.
     */
    protected val presenter: RequiredProfilePresenter
        get() = presenter8

    protected lateinit var analytics: ProfileAnalytics

    interface Callbacks {
        fun setLoading(flag: Boolean)
        fun onFinish()
    }

    /**
     * Set only by newInstance and held in this field rather than in arguments; while it is null,
     * loading and finish signals are dropped.
     */
    private var callbacks: Callbacks? = null

    fun setCallbacks(callbacks: Callbacks) {
        this.callbacks = callbacks
    }

    companion object Factory {
        /**
         * The same key is read by RequiredProfileActivity from its intent extras and by
         * onViewCreated from the arguments.
         */
        const val ARG_REQUIRED_FIELDS = "required_fields_extra"
        fun newInstance(requiredFields: ArrayList<RequiredProfileField>, callbacks: Callbacks): RequiredProfileFragment {
            return RequiredProfileFragment().apply {
                val args = Bundle()
                args.putParcelableArrayList(ARG_REQUIRED_FIELDS, requiredFields)
                setCallbacks(callbacks)
                arguments = args
            }
        }
    }

    private lateinit var binding: FragmentRequiredProfileBinding

    private fun showBirthDatePicker(birth: String?) {
        // Skips when the host is finishing; with no activity attached the comparison is false and
        // the picker is still shown.
        if (getLifecycleActivity()?.isFinishing == true) {
            return
        }
        BirthdayDialog().apply {
            arguments = Bundle().apply {
                // A blank date opens the picker with no preset values; otherwise the first three
                // entries from parseBirthDate go in as day, month and year.
                if (!birth.isNullOrBlank()) {
                    with(AppUtils.parseBirthDate(birth)) {
                        putInt("day", this[0])
                        putInt("month", this[1])
                        putInt("year", this[2])
                    }
                }
            }
            setListener(this@RequiredProfileFragment)
            show(this@RequiredProfileFragment.parentFragmentManager, "datePicker")
        }
    }

    private fun showEmailDialog(email: String?) {
        if (getLifecycleActivity()?.isFinishing == true) {
            return
        }
        hideDialog()
        val title = if (email.isNullOrBlank()) getString(R.string.FillEmail) else getString(R.string.ChangeEmail)
        // listener id 2 marks the email dialog in onPositiveClick
        EditTextDialog.newInstance(
        this, null, email, -1, getString(R.string.Ok), getString(R.string.Cancel), null, title, true,
            285212672,
            2
        ).show(parentFragmentManager, "fragment_dialog")
    }

    private fun showNameDialog(
        surname: String?,
        name: String?,
        patronymic: String?,
        disableFamilyName: Boolean,
        disableMidName: Boolean
    ) {
        if (getLifecycleActivity()?.isFinishing == true) {
            return
        }
        hideDialog()
        val title = getString(R.string.FillName)
        // FioDialog takes the name before the surname, while presenter.onNameChanged takes the
        // family name first.
        FioDialog.newInstance(
            null, name, surname, patronymic, disableFamilyName, disableMidName, getString(R.string.Ok),
            getString(R.string.Cancel), null, title, false
        ).apply {
            setListener(
                object : FioDialog.Listener {
                    override fun onNegativeClick() {
                        dismiss()
                    }
                    override fun onPositiveClick(name1: String?, family: String?, patronymic1: String?) {
                        dismiss()
                        // If all three parts come back unchanged, the dialog closes with no
                        // analytics event and no presenter call. The comparison uses the values
                        // captured when the panel was last bound.
                        if (name == name1 && surname == family && patronymic == patronymic1) {
                            return
                        }
                        analytics.onFnChanged(name1, family, patronymic1)
                        presenter.onNameChanged(family, name1, patronymic1)
                    }
                    override fun onNeutralClick() {
                        dismiss()
                    }
                }
            )
            show(this@RequiredProfileFragment.parentFragmentManager, "fragment_dialog")
        }
    }

    private fun showIdentityCardDialog(identityCard: String?) {
        if (getLifecycleActivity()?.isFinishing == true) {
            return
        }
        hideDialog()
        val title = getString(R.string.specify_identity_card)
        // listener id 3 marks the identity card dialog in onPositiveClick
        EditTextDialog.newInstance(
            this, null, identityCard, 2, getString(R.string.Ok), getString(R.string.Cancel), null, title, true,
            268435456,
            3
        ).show(parentFragmentManager, "fragment_dialog")
    }

    override fun showEmail(email: String?) {
        binding.emailSubtitle.text = if (email.isNullOrBlank()) getString(R.string.NotIndicated) else email
        ViewUtils.setupClickable(binding.emailPanel)
        // The listener captures this email, so the dialog is prefilled with the value from the
        // most recent showEmail call.
        binding.emailPanel.setOnClickListener {
            analytics.onMailClick()
            showEmailDialog(email)
        }
    }

    override fun onDateSelected(year: Int, month: Int, day: Int) {
        // Reorders the picker's year, month, day into the day, month, year order that
        // formatBirthDate takes.
        presenter8.onBirthdateChanged(AppUtils.formatBirthDate(day, month, year))
    }

    override fun onProfileSaved(response: SuccessMessageResponse) {
        // On success the host's onFinish ends the flow (the activity finishes); on failure the
        // screen stays and the response message is shown briefly.
        if (response.success) {
            callbacks?.onFinish()
        } else {
            showSnackbar(response.message, Snackbar.LENGTH_SHORT)
        }
    }

    override fun onNeutralClick(instance: EditTextDialog, listenerId: Int, value: String) {
        instance.dismiss()
    }

    override fun showBirthdate(birthdate: String?) {
        binding.datebirthSubtitle.text = if (birthdate.isNullOrBlank()) getString(R.string.NotIndicated) else birthdate
        ViewUtils.setupClickable(binding.datebirthPanel)
        binding.datebirthPanel.setOnClickListener {
            showBirthDatePicker(birthdate)
        }
    }

    /**
     * Dispatches on the id given when the dialog was created: 2 for email and 3 for identity card.
     * Any other id only dismisses the dialog.
     */
    override fun onPositiveClick(instance: EditTextDialog, listenerId: Int, value: String) {
        when (listenerId) {
            2 -> {
                // Email accepts any non-empty text, whitespace included, while the identity card
                // below needs a non-blank value. Rejected input is dropped silently, but the
                // dialog still closes.
                if (!value.isNullOrEmpty()) {
                    analytics.onMailChanged(value)
                    presenter8.onEmailChanged(value)
                }
            }
            3 -> {
                if (!value.isNullOrBlank()) {
                    analytics.onIcChanged(value)
                    presenter8.onIdentityCardChanged(value)
                }
            }
        }
        instance.dismiss()
    }

    override fun onNegativeClick(instance: EditTextDialog, listenerId: Int) {
        instance.dismiss()
    }

    override fun setLoading(flag: Boolean) {
        callbacks?.setLoading(flag)
    }

    override fun showIdentityCard(identityCard: String?) {
        binding.identitySubtitle.text = if (identityCard.isNullOrBlank()) getString(R.string.NotIndicated) else identityCard
        ViewUtils.setupClickable(binding.identityPanel)
        binding.identityPanel.setOnClickListener {
            showIdentityCardDialog(identityCard)
        }
    }

    override fun showFio(surname: String?, name: String?, patronymic: String?, disableFamilyName: Boolean, disableMidName: Boolean) {
        // Joins surname, name and patronymic with single spaces; if the result is blank,
        // NotIndicated is shown instead.
        val fio = StringExtension.joinIgnoreIfEmpty(" ", surname, name, patronymic)
        binding.fioSubtitle.text = fio.ifBlank { getString(R.string.NotIndicated) }
        ViewUtils.setupClickable(binding.fioPanel)
        binding.fioPanel.setOnClickListener {
            analytics.onFnClick()
            showNameDialog(
                surname,
                name,
                patronymic,
                disableFamilyName,
                disableMidName
            )
        }
    }

    override fun injectDependencies() {
        super.injectDependencies()
        // Extends the base component with a module bound to this fragment and injects presenter8
        // and analytics; it must run before onViewCreated uses them.
        component2 = component?.plus(RequiredProfileModule(this))
        component2?.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = FragmentRequiredProfileBinding.inflate(inflater, container, false).also {
        binding = it
    }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val requiredFields = arguments?.getParcelableArrayList<RequiredProfileField>(ARG_REQUIRED_FIELDS)
        // A missing or empty list asks the host to finish before any view setup or presenter call.
        if (requiredFields == null || requiredFields.isEmpty()) {
            callbacks?.onFinish()
            return
        }

        binding.saveButton.setCallbacks(object : TextAccentButton.Callbacks {
            // Any section index triggers a save.
            override fun onSectionClick(section: Int) {
                presenter.onSaveClicked()
            }
        })

        TypefaceHelper.applyTypeface(
            binding.datebirthTitle,
            binding.datebirthSubtitle,
            binding.fioTitle,
            binding.fioSubtitle,
            binding.identityTitle,
            binding.identitySubtitle,
            binding.emailTitle,
            binding.emailSubtitle,
            binding.profileDescription
        )

        presenter8.loadFields(requiredFields)
    }

    override fun createSnackbar(text: String?, duration: Int): Snackbar? {
        // Anchors the snackbar to the save button and falls back to the base snackbar when the
        // factory returns null.
        return SnackbarFactory.makeSnackbar(binding.saveButton, text, duration) ?: super.createSnackbar(text, duration)
    }

    override fun handleBackPress(): Boolean {
        // Always false, so while this fragment is shown the activity's onBackPressed swallows
        // every back press.
        return false
    }

    /**
     * Cancel notifications are ignored, so the shown values stay as they are.
     */
    override fun onCancel() {
    }
}
