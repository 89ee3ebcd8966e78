/*
 * Shows the user's profile as tappable panels and turns taps into dialogs whose results go to the
 * injected ProfileNavigator, with changes also reported to ProfileAnalytics. The navigator drives
 * the screen back through the ProfileView2 overrides. These fill subtitles, enable or disable
 * panels and attach click listeners according to a showWarning flag; when the flag is false, a tap
 * shows a snackbar that leads to the name dialog. Injection must happen before onViewCreated,
 * which starts the presenter's job; onDestroyView cancels it and drops the Callbacks. A Uri given
 * to newInstance can open the name, birth-date or email panel automatically once hideLoading runs.
 */
package com.priravik.priravik.feature.profile

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.snackbar.Snackbar
import com.priravik.base.R
import com.priravik.base.binding.ProfileBinding
import com.priravik.priravik.analytics.ProfileAnalytics
import com.priravik.priravik.base.Presenter
import com.priravik.priravik.dialogs.BaseFragment
import com.priravik.priravik.dialogs.BirthdayDialog
import com.priravik.priravik.dialogs.EditTextDialog
import com.priravik.priravik.dialogs.FioDialog
import com.priravik.priravik.di.components.ProfileComponent
import com.priravik.priravik.di.factory.ProfileFragmentModule
import com.priravik.priravik.feature.phones.PhoneFormatter
import com.priravik.priravik.helpers.listeners.BirthdayListener
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.priravik.util.ViewUtils
import com.priravik.priravik.util2.AppUtils
import com.priravik.priravik.util2.SnackbarFactory
import com.priravik.priravik.utils.typeface.TypefaceHelper
import javax.inject.Inject

/**
 * Implements ProfileView2 for the navigator, BirthdayListener for BirthdayDialog results and
 * EditTextDialog.Listener for the email and identity-card dialogs, which receive this fragment as
 * their listener.
 */
class ProfileFragment : BaseFragment(), ProfileView2, BirthdayListener, EditTextDialog.Listener {
    /**
     * Set only through newInstance and cleared in onDestroyView.
     */
    private var callbacks: Callbacks? = null
    /**
     * Component built in injectDependencies; it stays null when BaseFragment supplies no
     * component, and then nothing is injected.
     */
    private var disposable: ProfileComponent? = null

    @Inject
    protected lateinit var profileAnalytics: ProfileAnalytics

    /**
     * Source of profileData and target of every edit; if it is also a Presenter, its job is
     * started in onViewCreated and cancelled in onDestroyView.
     */
    @Inject
    protected lateinit var fragmentPresenter: ProfileNavigator

    /**
     * Assigned in onCreateView; reading it before that throws because it is lateinit.
     */
    private lateinit var binding: ProfileBinding

    private fun setCallbacks(callbacks: Callbacks?) {
        this.callbacks = callbacks
    }

    /**
     * forceShow only makes the progress bar's view visible first; show() and hide() run either
     * way. Callbacks get the inverse flag, so onLoadingChanged(true) means loading ended.
     */
    override fun showLoading(show: Boolean, forceShow: Boolean) {
        if (show) {
            if (forceShow) {
                ViewUtils.showView(binding.loader.progressBar)
            }

            binding.loader.progressBar.show(requireActivity())
        } else {
            binding.loader.progressBar.hide(requireActivity())
        }
        callbacks?.onLoadingChanged(!show)
    }

    /**
     * Replays flags from the Uri stored by newInstance: each of name, bd and email whose value is
     * exactly "1" posts a click on its panel. For example, ?name=1&email=1 queues the name panel,
     * then the email panel, while a value like "true" is ignored.
     */
    override fun hideLoading() {
        val arguments = this.arguments
        if (arguments != null) {
            val uri = arguments.getParcelable<Uri?>("extra_uri")
            if (uri != null) {
                if ("1" == uri.getQueryParameter("name")) {
                    postClick(binding.fioPanel)
                }
                if ("1" == uri.getQueryParameter("bd")) {
                    postClick(binding.datebirthPanel)
                }
                if ("1" == uri.getQueryParameter("email")) {
                    postClick(binding.emailPanel)
                }
            }
        }
    }

    /**
     * A null or blank message shows no snackbar, but analytics and fragmentPresenter.hideLoading
     * still run.
     */
    override fun showSaveSuccess(response: SuccessMessageResponse) {
        val msg = response.message
        if (!msg.isNullOrBlank()) {
            showSnackbar(response.message, Snackbar.LENGTH_SHORT)
        }
        profileAnalytics.onRegistrationSuccess(response)
        fragmentPresenter.hideLoading()
    }

    override fun showEmergencyPhones() {
        callbacks?.onDismissed()
    }

    /**
     * visible picks both the text and the follow-up: true shows birthday_warning and then the date
     * picker, false shows fio_and_birthday_warning and then the name dialog. The snackbar stays
     * until acted on, and its action dismisses it through hideEmailHint before opening the dialog.
     */
    override fun setEmailHintVisible(visible: Boolean) {
        val snackbarTextId = if (visible) R.string.birthday_warning else R.string.fio_and_birthday_warning
        showSnackbarWithAction(getString(snackbarTextId), getString(R.string.specify), {
            profileAnalytics.onPrivacyOkClick()
            hideEmailHint()
            if (!visible) {
                showNameDialog()
            } else {
                showDatePicker()
            }
        }, Snackbar.LENGTH_INDEFINITE)
    }

    /**
     * BirthdayListener delivers year first, but AppUtils.formatBirthDate takes day first, so the
     * order is reversed here.
     */
    override fun onDateSelected(year: Int, month: Int, dayOfMonth: Int) {
        fragmentPresenter.showEmailError(AppUtils.formatBirthDate(dayOfMonth, month, year))
    }

    /**
     * actionId 2 compares the result with the stored email and 3 with the identity card. A result
     * equal to the stored value is neither reported nor sent, a null profileData counts as a
     * change, and any other id only dismisses.
     */
    override fun onPositiveClick(dialog: EditTextDialog, actionId: Int, result: String) {
        when (actionId) {
            2 -> {
                val data = fragmentPresenter.profileData
                if (data?.email != result) {
                    profileAnalytics.onMailChanged(result)
                    fragmentPresenter.showNameError(result)
                }
            }

            3 -> {
                val data = fragmentPresenter.profileData
                if (data?.identityCard != result) {
                    profileAnalytics.onIcChanged(result)
                    fragmentPresenter.showPhoneError(result)
                }
            }
        }
        dialog.dismiss()
    }

    override fun onNegativeClick(dialog: EditTextDialog, actionId: Int) {
        dialog.dismiss()
    }

    override fun onNeutralClick(dialog: EditTextDialog, actionId: Int, result: String) {
        dialog.dismiss()
    }

    /**
     * The exception is not inspected; every error gets the same generic message and the loader is
     * hidden.
     */
    override fun showError(e: Exception?) {
        showSnackbar(getString(R.string.ProgramErrorMsg), Snackbar.LENGTH_SHORT)
        showLoading(false)
    }

    /**
     * The base injection runs first so component is available; createComponent receives this
     * fragment wrapped in ProfileFragmentModule.
     */
    override fun injectDependencies() {
        super.injectDependencies()
        val component = this.component
        this.disposable = component?.createComponent(ProfileFragmentModule(this))
        if (this.disposable != null) {
            this.disposable!!.inject(this)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToParent is false because the fragment manager adds the returned root itself.
        binding = ProfileBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.loader.progressBar.setShowBackground(false)

        TypefaceHelper.applyTo(
            binding.phoneTitle,
            binding.phoneSubtitle,
            binding.datebirthTitle,
            binding.datebirthSubtitle,
            binding.fioTitle,
            binding.fioSubtitle,
            binding.identityTitle,
            binding.identitySubtitle,
            binding.emailTitle,
            binding.emailSubtitle,
            binding.emailSubscriptionText
        )

        setViewsListeners()

        // Only a Presenter has a job to start; any other ProfileNavigator is used without one.
        if (this.fragmentPresenter is Presenter<*>) {
            (this.fragmentPresenter as Presenter<*>).createJob(this)
        }
    }

    /**
     * Only the fio panel gets a fixed listener here; the other panels get theirs from the
     * ProfileView2 setters, which replace them on each call.
     */
    override fun setViewsListeners() {
        super.setViewsListeners()
        binding.fioPanel.setOnClickListener {
            profileAnalytics.onFnClick()
            showNameDialog()
        }
    }

    /**
     * Falls back to BaseFragment's snackbar when SnackbarFactory returns null for binding.content.
     */
    override fun createSnackbar(message: String?, duration: Int): Snackbar? {
        return SnackbarFactory.makeSnackbar(binding.content, message, duration) ?: super.createSnackbar(message, duration)
    }

    override fun hideEmailHint() {
        dismissSnackbar()
    }

    /**
     * null hides the panel without attaching a listener, while an empty or blank string keeps it
     * visible with NotIndicated.
     */
    override fun setIdentityCard(identityCard: String?) {
        val visible = identityCard != null
        if (visible) {
            binding.identitySubtitle.text = if (identityCard.isNullOrBlank()) getString(R.string.NotIndicated) else identityCard

            binding.identityPanel.setOnClickListener {
                profileAnalytics.onIcClick()
                showIdentityDialog()
            }
        }
        ViewUtils.setVisible(binding.identityPanel, visible)
    }

    /**
     * Skipped only when the host activity exists and is finishing. A stored birth date is split by
     * AppUtils.parseBirthDate, and indexes 0, 1 and 2 become day, month and year; with no date the
     * dialog gets an empty Bundle.
     */
    fun showDatePicker() {
        val activity = lifecycleActivity
        if (activity == null || !activity.isFinishing) {
            val dialog = BirthdayDialog()

            val args = Bundle()

            val birthDate = fragmentPresenter.profileData?.birth
            if (!birthDate.isNullOrBlank()) {
                val ymd = AppUtils.parseBirthDate(birthDate)
                args.putInt("day", ymd[0])
                args.putInt("month", ymd[1])
                args.putInt("year", ymd[2])
            }

            dialog.arguments = args
            dialog.setListener(this)
            dialog.showDialog(parentFragmentManager, "datePicker")
        }
    }

    /**
     * showWarning both enables the gender title and subtitle and decides the tap: the gender
     * dialog when true, the name-warning snackbar when false.
     */
    override fun showDocument(sex: String?, sexName: String?, showWarning: Boolean) {
        binding.genderTitle.isEnabled = showWarning
        binding.genderSubtitle.isEnabled = showWarning

        binding.genderPanel.setOnClickListener {
            if (showWarning) {
                profileAnalytics.onSexClick()
                showGenderDialog()
            } else {
                showFioWarning()
            }
        }
        binding.genderSubtitle.text = if (sexName.isNullOrBlank()) getString(R.string.NotIndicated) else sexName
    }

    /**
     * A plus sign is prepended before formatting, so a stored 79001234567 is formatted as
     * +79001234567.
     */
    override fun showAccount(phone: String?, phoneFormatter: PhoneFormatter) {
        binding.phoneSubtitle.text =
            if (phone.isNullOrBlank()) getString(R.string.NotIndicated) else phoneFormatter.format("+$phone", true)
    }

    override fun setName(fio: String?) {
        binding.fioSubtitle.text = if (fio.isNullOrBlank()) getString(R.string.NotIndicated) else fio
    }

    /**
     * Drives the birth-date panel. A blank value with showWarning true enables the panel, title
     * and subtitle. Otherwise the title and subtitle are disabled, and the panel stays enabled
     * only while the value is blank, so its taps show the name warning; a filled value leaves the
     * panel disabled, and postClick skips it.
     */
    override fun setEmail(email: String?, showWarning: Boolean) {
        if (email.isNullOrBlank() && showWarning) {
            binding.datebirthPanel.isEnabled = true
            binding.datebirthTitle.isEnabled = true
            binding.datebirthSubtitle.isEnabled = true
            binding.datebirthSubtitle.text = getString(R.string.NotIndicated)
        } else {
            binding.datebirthPanel.isEnabled = email.isNullOrBlank()
            binding.datebirthTitle.isEnabled = false
            binding.datebirthSubtitle.isEnabled = false
            binding.datebirthSubtitle.text = if (email.isNullOrBlank()) getString(R.string.NotIndicated) else email
        }

        // The listener captures this call's email and showWarning; the next setEmail call replaces
        // it.
        binding.datebirthPanel.setOnClickListener {
            if (email.isNullOrBlank() && showWarning) {
                profileAnalytics.onBirthdayClick()
                showDatePicker()
            } else if (email.isNullOrBlank()) {
                showFioWarning()
            }
        }
    }

    /**
     * Drives the email panel and the subscription switch. The switch row shows only when sex is
     * non-blank and subscription is non-null, and a null subscription checks the switch by
     * default.
     */
    override fun setSex(sex: String?, subscription: Boolean?, showWarning: Boolean) {
        binding.emailTitle.isEnabled = showWarning
        binding.emailSubtitle.isEnabled = showWarning

        binding.emailPanel.setOnClickListener {
            if (showWarning) {
                profileAnalytics.onMailClick()
                showEmailDialog()
            } else {
                showFioWarning()
            }
        }
        binding.emailSubtitle.text = if (sex.isNullOrBlank()) getString(R.string.NotIndicated) else sex

        // subscription
        binding.emailSubscription.visibility = if (sex.isNullOrBlank() || subscription == null) View.GONE else View.VISIBLE
        // Tapping the row flips the switch, which goes through the checked-change listener set
        // below.
        binding.emailSubscription.setOnClickListener {
            binding.emailSubscriptionSwitch.toggle()
        }
        // The listener is removed before isChecked is set, so restoring the state does not call
        // setRefreshing; only later toggles reach the presenter.
        binding.emailSubscriptionSwitch.setOnCheckedChangeListener(null)
        binding.emailSubscriptionSwitch.isChecked = subscription ?: true
        binding.emailSubscriptionSwitch.setOnCheckedChangeListener { _, isChecked ->
            fragmentPresenter.setRefreshing(isChecked)
        }
    }

    /**
     * A hidden panel also loses its listener, so no stale action stays attached.
     */
    override fun setSubscribed(visible: Boolean) {
        val panel = binding.emergencyPanel
        ViewUtils.setVisible(panel, visible)
        if (visible) {
            panel.setOnClickListener {
                hideEmailHint()
                fragmentPresenter.showEmptyState()
            }
        } else {
            panel.setOnClickListener(null)
        }
    }

    override fun onCancel() {
    }

    /**
     * Closes any open dialog first and reads data once. Submitting the same three parts reports
     * and saves nothing. Null parts become empty strings, and fillProfileFields takes surname
     * first, unlike the dialog's name-first order.
     */
    fun showNameDialog() {
        val activity = lifecycleActivity
        if (activity == null || !activity.isFinishing) {
            hideDialog()
            val data = fragmentPresenter.profileData

            val title = getString(R.string.FillName)

            val dialog = FioDialog.newInstance(
                null,
                data?.name,
                data?.surname,
                data?.patronymic,
                data?.hideSurname ?: false,
                data?.hidePatronymic ?: false,
                getString(R.string.Ok),
                getString(R.string.Cancel),
                null,
                title,
                false
            )
            dialog.setListener(object : FioDialog.Listener {
                override fun onNeutralClick() {
                    dialog.dismiss()
                }

                override fun onNegativeClick() {
                    dialog.dismiss()
                }

                override fun onPositiveClick(name: String?, surname: String?, patronymic: String?) {
                    dialog.dismiss()
                    if (name == data?.name && surname == data?.surname && patronymic == data?.patronymic) {
                        return
                    }

                    profileAnalytics.onFnChanged(name, surname, patronymic)

                    fragmentPresenter.fillProfileFields(surname.orEmpty(), name.orEmpty(), patronymic.orEmpty())
                }
            })
            dialog.showDialog(parentFragmentManager, "fragment_dialog")
        }
    }

    /**
     * Each selection is reported and forwarded, even when it matches data.sex.
     */
    fun showGenderDialog() {
        val activity = lifecycleActivity
        if (activity == null || !activity.isFinishing) {
            hideDialog()
            val data = fragmentPresenter.profileData
            val dialog = GenderDialogFragment.newInstance(
                data?.sex,
                object : GenderDialogFragment.GenderSelectionCallbacks {
                    override fun onGenderSelected(gender: String) {
                        profileAnalytics.onSexChanged(gender)
                        fragmentPresenter.showAvatar(gender)
                    }
                }
            )
            dialog.showDialog(parentFragmentManager, "fragment_dialog")
        }
    }

    /**
     * The title depends on whether an email is stored. The last argument, 2, is the value that
     * onPositiveClick's email branch matches on.
     */
    private fun showEmailDialog() {
        val activity = lifecycleActivity
        if (activity == null || !activity.isFinishing) {
            hideDialog()

            val email = fragmentPresenter.profileData?.email
            val title = if (email.isNullOrBlank()) getString(R.string.FillEmail) else getString(R.string.ChangeEmail)

            val dialog = EditTextDialog.newInstance(
                this,
                null,
                email,
                -1,
                getString(R.string.Ok),
                getString(R.string.Cancel),
                null,
                title,
                true,
                16777216,
                2
            )
            dialog.showDialog(parentFragmentManager, "fragment_dialog")
        }
    }

    /**
     * Built like the email dialog, but its last argument, 3, is the value that onPositiveClick's
     * identity-card branch matches on.
     */
    private fun showIdentityDialog() {
        val activity = lifecycleActivity
        if (activity == null || !activity.isFinishing) {
            hideDialog()

            val identityCard = fragmentPresenter.profileData?.identityCard
            val title = getString(R.string.specify_identity_card)

            val dialog = EditTextDialog.newInstance(
                this,
                null,
                identityCard,
                2,
                getString(R.string.Ok),
                getString(R.string.Cancel),
                null,
                title,
                true,
                0,
                3
            )
            dialog.showDialog(parentFragmentManager, "fragment_dialog")
        }
    }

    /**
     * Uses the three-argument overload, so the duration passed is 0.
     */
    private fun showFioWarning() {
        showSnackbarWithAction(
            getString(R.string.fio_and_birthday_warning),
            getString(R.string.specify)
        ) {
            showNameDialog()
        }
    }

    /**
     * Disabled panels are skipped, so a Uri flag cannot open a locked field. The click is posted
     * to the view's queue rather than run at once.
     */
    private fun postClick(view: View?) {
        if (view != null && view.isEnabled) {
            view.post(PostClickRunnable(view))
        }
    }

    /**
     * Cancels the presenter's job with the view; onViewCreated starts a new one if the view is
     * created again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        (fragmentPresenter as? Presenter<*>)?.currentJob()?.cancel()
        callbacks = null
    }

    /** A snackbar whose action runs onAction (BaseFragment.showSnackWithAction). */
    private fun showSnackbarWithAction(message: String?, action: String?, onAction: () -> Unit, duration: Int = 0) =
        showSnackWithAction(message, action, { onAction() }, duration)

    /**
     * Lets callers such as showFioWarning pass a trailing lambda, which the overload above cannot
     * take because duration comes after onAction.
     */
    private fun showSnackbarWithAction(message: String?, action: String?, onAction: () -> Unit) =
        showSnackbarWithAction(message, action, onAction, 0)

    /**
     * callOnClick calls the attached listener directly without checking isEnabled, so postClick
     * does that check before posting.
     */
    private class PostClickRunnable(private val view: View?) : Runnable {
        override fun run() {
            view?.callOnClick()
        }
    }

    /**
     * onLoadingChanged receives true when loading ends, as sent by showLoading.
     */
    interface Callbacks {
        fun onLoadingChanged(dismissed: Boolean)

        fun onDismissed()
    }

    companion object Factory {
        /**
         * The Uri goes into arguments under extra_uri, where hideLoading reads it. Callbacks are
         * set only on this instance and are not stored in the Bundle.
         */
        fun newInstance(uri: Uri?, callbacks: Callbacks): ProfileFragment {
            val args = Bundle()
            args.putParcelable("extra_uri", uri)

            val fragment = ProfileFragment()
            fragment.arguments = args
            fragment.setCallbacks(callbacks)
            return fragment
        }
    }
}
