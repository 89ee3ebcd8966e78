/*
 * Runs the login-code screen: a pin-style code field, a resend countdown, a "cannot log in" dialog
 * and a picker of code delivery methods, all driven by an injected presenter through the
 * overridden view callbacks. Arguments built by newInstance go to the presenter in onViewCreated,
 * and each edit of the field is transliterated when needed and sent back to the presenter. While
 * isInputEmpty reports true, tasks given to setOnContinue are queued, and clearErrors runs them
 * later. An SMS retriever receiver lives from onStart until state is saved or the fragment
 * detaches, and it passes retrieved intents to the presenter. A Handler ticks the resend countdown
 * once a second and asks the presenter to resend when it reaches zero.
 */
package com.priravik.priravik.feature.login

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.content.res.Resources
import android.net.Uri
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.InputFilter
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.ListPopupWindow
import androidx.core.graphics.ColorUtils
import androidx.transition.TransitionManager
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.material.snackbar.Snackbar
import com.priravik.base.R
import com.priravik.base.binding.FragmentLoginCodeBinding
import com.priravik.priravik.analytics.LoginCodeEvents
import com.priravik.priravik.analytics.PromoCodeAnalytics
import com.priravik.priravik.dialogs.BaseFragment
import com.priravik.priravik.di.component.MenuInteractor
import com.priravik.priravik.di.factory.LoginCodeModule
import com.priravik.priravik.feature.address_search.AddressSearchActivity
import com.priravik.priravik.feature.login.r.CodeInputView
import com.priravik.priravik.feature.login.r.ResendTimerView
import com.priravik.priravik.feature.login.r.SendCodeTypeAdapter
import com.priravik.priravik.feature.main.BackPressHandler
import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.struct.ActivatePromoCodeResponse
import com.priravik.priravik.struct.CodeResponse
import com.priravik.priravik.struct.CountryInfo
import com.priravik.priravik.struct.RequiredProfileField
import com.priravik.priravik.struct.RoutePointResponse
import com.priravik.priravik.struct.SendCodeType
import com.priravik.priravik.struct.User
import com.priravik.priravik.ui.widgets.PriravikProgressBar
import com.priravik.priravik.ui.widgets.TextAccentButton
import com.priravik.priravik.util.hide
import com.priravik.priravik.util.isVisible
import com.priravik.priravik.util.show
import com.priravik.priravik.util2.AppUtils
import com.priravik.priravik.util2.LanguageHandler
import com.priravik.priravik.util2.SnackbarFactory
import com.priravik.priravik.util2.Transliterator
import com.priravik.priravik.util2.spToPx
import com.priravik.priravik.utils.typeface.TypefaceHelper
import ru.priravik.tools.AbsTextWatcher
import ru.priravik.tools.StringExtension
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.atomic.AtomicInteger
import javax.inject.Inject

class LoginCodeFragment : BaseFragment(), LoginView2, BackPressHandler {

    /**
     * Dialog ids that route button callbacks: resendListenerId marks the login-problems dialog and
     * retryListenerId marks the email-error dialog.
     */
    private val resendListenerId = 10
    private val retryListenerId = 20

    private lateinit var binding: FragmentLoginCodeBinding

    /**
     * Tasks deferred by setOnContinue. They are drained only by runPendingTasks, which only
     * clearErrors calls.
     */
    private val pendingTasks = mutableListOf<() -> Unit>()
    private var registration: MenuInteractor? = null
    private var callbacks: LoginFlowListener? = null
    /**
     * The send-method list. At most one is open, because a new one dismisses the old, and onStop
     * and item clicks also dismiss it.
     */
    private var popupWindow: ListPopupWindow? = null
    /**
     * Non-null means a receiver is registered or being registered. registerSmsReceiver tests for
     * null so it never registers twice.
     */
    private var smsReceiver: BroadcastReceiver? = null
    /**
     * Replaced on each showErrorRes and cleared in onDetach. The countdown runnable reschedules
     * itself through this field, so nulling it ends the ticking.
     */
    private var resendHandler: Handler? = null
    private var scrollListener: ViewTreeObserver.OnScrollChangedListener? = null

    /* Saved pin widget parameters */
    private var pinItemWidth = 0
    /**
     * Set once, when all three are still zero, by the first showMessageRes. Later calls start
     * fitting again from these sizes rather than from sizes already shrunk.
     */
    private var pinItemSpacing = 0
    private var pinTextSize = 0f

    @Inject
    lateinit var presenter: LoginView

    @Inject
    lateinit var loginCodeAnalytics: LoginCodeEvents

    @Inject
    lateinit var promoCodeAnalytics: PromoCodeAnalytics

    companion object Factory {
        fun newInstance(
                user: User?,
                selectedCountry: CountryInfo?,
                phone: String?,
                promoCode: String?,
                selectedSendMethod: SendCodeType?,
                sendMethods: List<SendCodeType>?,
                codeResponse: CodeResponse?,
                redirectToMainActivity: Boolean,
                callbacks: LoginFlowListener?
        ): LoginCodeFragment {
            // Only non-null values are written, so an absent key means the value was not given.
            // The redirect flag is always written.
            val args = Bundle().apply {
                if (user != null) putParcelable("extraUser", user)
                if (selectedCountry != null) putParcelable("extraCountry", selectedCountry)
                if (phone != null) putString("extraPhone", phone)
                if (promoCode != null) putString("extraPromoCode", promoCode)
                if (selectedSendMethod != null) putParcelable("extraSendCodeType", selectedSendMethod)
                // putParcelableArrayList needs an ArrayList, so the list is copied into one.
                if (sendMethods != null) putParcelableArrayList("extraSendCodeTypes", ArrayList(sendMethods))
                if (codeResponse != null) putParcelable("extraCodeResponse", codeResponse)
                putBoolean("extraRedirectToActivity", redirectToMainActivity)
            }
            val fragment = LoginCodeFragment()
            fragment.arguments = args
            // Callbacks are set on the instance directly and are not placed in the arguments
            // Bundle.
            if (callbacks != null) fragment.setCallbacks(callbacks)
            return fragment
        }
    }

    override fun onError(e: Exception?) {
        super.onError(e)
        presenter.showError(e)
    }

    override fun context(): Context? {
        return activity
    }

    override fun injectDependencies() {
        super.injectDependencies()
        // If component is null, registration stays null and nothing is injected.
        registration = component?.createMenuInteractor(LoginCodeModule(this))
        registration?.inject(this)
    }

    /**
     * For the login-problems dialog, this button only records the "unable, no" analytics event.
     */
    override fun onPositiveClicked(listenerId: Int) {
        when (listenerId) {
            resendListenerId -> loginCodeAnalytics.trackUnableNo()
        }
    }

    /**
     * Login-problems dialog: if the presenter is ready, records the operator event and calls
     * onVerified, otherwise records "unable, no". Email-error dialog: calls
     * presenter.onLoginSuccess.
     */
    override fun onNeutralClicked(listenerId: Int) {
        when (listenerId) {
            resendListenerId -> if (presenter.isReady) {
                loginCodeAnalytics.trackOperatorOk()
                presenter.onVerified()
            } else {
                loginCodeAnalytics.trackUnableNo()
            }
            retryListenerId -> presenter.onLoginSuccess()
        }
    }

    /**
     * Dismissing the login-problems dialog is tracked the same way as declining it.
     */
    override fun onCancelled(listenerId: Int) {
        when (listenerId) {
            resendListenerId -> loginCodeAnalytics.trackUnableNo()
        }
    }

    /**
     * Focuses the code field and opens the keyboard only when isInputEmpty is false.
     */
    override fun onResume() {
        super.onResume()
        if (!isInputEmpty())
            openRegistration()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        if (activity != null && activity!!.window != null) {
            // Resize mode lets the window shrink when the keyboard appears, so the scroll view can
            // still reach the field.
            activity!!.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
        binding = FragmentLoginCodeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Hands the newInstance arguments to the presenter before any listeners are attached.
        presenter.restoreState(this, arguments)

        // Maps scroll offset to timer progress as scrollY / secondsLeft, capped at 1. Example:
        // with 60 seconds left, scrollY 30 gives 0.5 and scrollY 90 gives 1. When the activity is
        // not a ResendTimerView, timerEnd is 0, scrollY is never below 0, and the result is 1
        // without any division.
        val listener = ViewTreeObserver.OnScrollChangedListener {
            val timerEnd = (activity as? ResendTimerView)?.getSecondsLeft() ?: 0
            val progress = if (binding.scroll.scrollY < timerEnd)
                binding.scroll.scrollY / timerEnd.toFloat()
            else {
                1f
            }
            (activity as? ResendTimerView)?.setTimerProgress(progress)
        }
        // Stored in scrollListener so onDestroyView can remove it.
        binding.scroll.viewTreeObserver.addOnScrollChangedListener(listener)
        scrollListener = listener

        // The IME Done action hides the keyboard and consumes the event. Other actions are left to
        // default handling.
        binding.pvCode.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                closeSuggestions()
                true
            } else false
        }
        // ColorStateList takes the first matching state, so order matters: selected uses the text
        // color, focused uses the hint color, and the empty set matches everything else and also
        // uses the hint color.
        val states = arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf(android.R.attr.state_focused), intArrayOf())
        val colors = intArrayOf(binding.pvCode.currentTextColor, binding.pvCode.currentHintTextColor, binding.pvCode.currentHintTextColor)
        binding.pvCode.setLineColor(ColorStateList(states, colors))
        binding.pvCode.addTextChangedListener(object : AbsTextWatcher() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (LanguageHandler.shouldTransliterate()) {
                    // The watcher is detached around setText so rewriting the text does not
                    // re-enter onTextChanged.
                    binding.pvCode.removeTextChangedListener(this)
                    binding.pvCode.setText(Transliterator.transliterate(s))
                    binding.pvCode.addTextChangedListener(this)
                }

                // The transliterated code goes to analytics and the presenter. count is the number
                // of characters just inserted.
                val code = Transliterator.transliterateToString(s).toString()
                loginCodeAnalytics.trackCodeEntered(code, count)

                presenter.showPhone(code)
            }
        })
        binding.cannotLoginButton.setOnClickListener {
            loginCodeAnalytics.trackUnable()
            showLoginProblemsDialog()
        }

        // Hide the activity's progress bar
        (activity as? CodeInputView)?.getCodeView()?.run {
            // Only a PriravikProgressBar is hidden; any other code view is left as it is.
            if (this is PriravikProgressBar)
                setShowing(false)
        }

        TypefaceHelper.applyToViews(
                binding.tvInfo,
                binding.pvCode,
                binding.tvCodeError,
                binding.tvResendTimer
        )
    }

    override fun onStart() {
        super.onStart()
        registerSmsReceiver()
        // When already authorized, onAuth immediately asks the presenter to show progress.
        if (authPresenter.isAuthorized()) onAuth()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The receiver is removed when state is saved. smsReceiver becomes null, so the next
        // onStart registers it again.
        unregisterSmsReceiver()
    }

    override fun onDestroyView() {
        // Removes the stored listener from the activity decor view's observer.
        scrollListener?.let { lifecycleActivity?.window?.decorView?.viewTreeObserver?.removeOnScrollChangedListener(it) }
        scrollListener = null
        super.onDestroyView()
    }

    override fun onStop() {
        popupWindow?.dismiss()
        popupWindow = null
        super.onStop()
    }

    /**
     * Runs the task at once unless isInputEmpty is true, in which case it waits for
     * runPendingTasks.
     */
    override fun setOnContinue(task: () -> Unit) {
        if (isInputEmpty())
            pendingTasks.add(task)
        else
            task()
    }

    private fun runPendingTasks() {
        // Restores the alpha that hideResendTimer set to 0 during showLoading.
        if (binding.tvResendTimer.isVisible())
            binding.tvResendTimer.alpha = 1f

        // The queue is copied and cleared before running. A task that calls setOnContinue again is
        // queued for a later drain, and the list is not changed while it is being iterated.
        val tasks = mutableListOf<() -> Unit>()
        tasks += pendingTasks
        pendingTasks.clear()

        for (task in tasks) {
            // runCatching lets every task run even if an earlier one throws.
            runCatching { task() }
        }
    }

    private fun hideResendTimer() {
        // Only fades the timer with alpha and leaves its visibility alone.
        if (binding.tvResendTimer.isVisible())
            binding.tvResendTimer.alpha = 0f
    }

    override fun onDetach() {
        callbacks = null
        unregisterSmsReceiver()
        // Clear all runnables
        resendHandler?.removeCallbacksAndMessages(null)
        resendHandler = null
        super.onDetach()
    }

    fun setCallbacks(callbacks: LoginFlowListener?) {
        this.callbacks = callbacks
    }

    override fun onAuth() {
        super.onAuth()
        presenter.showProgress()
    }

    override fun createSnackbar(message: String?, duration: Int): Snackbar? {
        // Anchors the snackbar to snackBarrier. If the factory returns null, the base class builds
        // one instead.
        var snackbar: Snackbar? = SnackbarFactory.makeSnackbar(binding.snackBarrier, message, duration)
        if (snackbar != null) {
            snackbar.setAnchorView(binding.snackBarrier)
        } else {
            snackbar = super.createSnackbar(message, duration)
        }
        return snackbar
    }

    override fun finishWithSuccess() {
        val activity = requireActivity()
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }

    override fun showEmailError(message: String?) {
        if (message != null)
            // A null message shows nothing. This dialog's callbacks arrive with retryListenerId,
            // which onNeutralClicked sends to presenter.onLoginSuccess.
            showDialogWithMessage(this, message, false, getString(R.string.Ok), null, null, retryListenerId)
    }

    override fun showCodeInput() {
        // Finishes the host with RESULT_OK and then starts MainActivityV2. The activity is not yet
        // destroyed when startActivity runs.
        val activity = requireActivity()
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
        startActivity(Intent(activity, MainActivityV2::class.java))
    }

    override fun showCodeError(text: String) {
        showSnackbar(text, 0)
    }

    /**
     * Sets the code length for the field and its input filter, then shrinks the items to fit the
     * screen if needed. Example: 1080 px wide, no margins, width 150, spacing 30, 8 items gives a
     * total of 1410. Each pass keeps 99%, so 27 passes reach about 1075 ≤ 1080, leaving width 114
     * and spacing 22. Text shrinks by the same factor but never below 10 sp.
     */
    override fun showMessageRes(length: Int) {
        loginCodeAnalytics.setLastCode(length)
        binding.pvCode.itemCount = length
        binding.pvCode.filters = arrayOf(InputFilter.LengthFilter(length))
        if (pinItemWidth == 0 && pinItemSpacing == 0 && pinTextSize == 0f) {
            pinItemWidth = binding.pvCode.itemWidth
            pinItemSpacing = binding.pvCode.itemSpacing
            pinTextSize = binding.pvCode.textSize
        }
        // Restores the saved sizes before fitting, so repeated calls do not shrink further and
        // further. Fitting is skipped when any saved size is zero.
        if (pinItemWidth > 0 && pinItemSpacing > 0 && pinTextSize > 0) {
            binding.pvCode.itemWidth = pinItemWidth
            binding.pvCode.itemSpacing = pinItemSpacing
            binding.pvCode.setTextSize(TypedValue.COMPLEX_UNIT_PX, pinTextSize)
            // No size adjustment in multi-window mode
            if (Build.VERSION.SDK_INT >= 27 && requireActivity().isInMultiWindowMode) {
                return
            }
            // Fit the pin items into the screen width minus the view's margins
            val parentWidth = Resources.getSystem().displayMetrics.widthPixels
            val maxWidth = parentWidth - ((binding.pvCode.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0) - ((binding.pvCode.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0)
            val totalWidth = binding.pvCode.itemWidth * binding.pvCode.itemCount + binding.pvCode.itemSpacing * (binding.pvCode.itemCount - 1)
            // The loop runs only when there is a positive limit to fit under, so it always ends.
            if (maxWidth > 0 && totalWidth > 0 && maxWidth < totalWidth) {
                // Reduce pin item size until it's smaller than available width
                var tmpTotalWidth = totalWidth.toFloat()
                var tmpPinItemWidth = binding.pvCode.itemWidth.toFloat()
                var tmpPinItemSpacing = binding.pvCode.itemSpacing.toFloat()
                var tmpPinTextSize = binding.pvCode.textSize
                while (tmpTotalWidth > maxWidth) {
                    tmpPinItemWidth -= tmpPinItemWidth / 100
                    tmpPinItemSpacing -= tmpPinItemSpacing / 100
                    tmpPinTextSize -= tmpPinTextSize / 100
                    tmpTotalWidth = tmpPinItemWidth * binding.pvCode.itemCount + tmpPinItemSpacing * (binding.pvCode.itemCount - 1)
                    if (tmpTotalWidth > 0f && tmpTotalWidth <= maxWidth) {
                        binding.pvCode.itemWidth = tmpPinItemWidth.toInt()
                        binding.pvCode.itemSpacing = tmpPinItemSpacing.toInt()
                        binding.pvCode.setTextSize(TypedValue.COMPLEX_UNIT_PX, tmpPinTextSize.coerceAtLeast(requireContext().spToPx(10).toFloat()))
                        break
                    }
                }
            }
        }
    }

    /**
     * Shows remainSeconds as a countdown and then ticks once a second. The pattern grows with the
     * value: under 1 hour "mm:ss", from 1 hour "kk:mm:ss", from 25 hours "DD:kk:mm:ss". At 25
     * hours or more, one day is subtracted because day-of-year counts from 1. Example: 90 s shows
     * "01:30"; 90000 s becomes 3600000 ms and shows "01:01:00:00". GMT keeps the epoch-based Date
     * free of any local offset.
     */
    override fun showErrorRes(remainSeconds: Int) {
        // A mutable holder that the runnable captures and decrements.
        val link = AtomicInteger(remainSeconds)
        val resendText = getString(R.string.ResendTimerFmt)
        val resendDateFormat = SimpleDateFormat((if (link.get() / 60f / 60f >= 25) "DD:" else "") + (if (link.get() / 60f / 60f >= 1) "kk:" else "") + "mm:ss", Locale.US)
        resendDateFormat.timeZone = TimeZone.getTimeZone("GMT")
        val initialText: CharSequence = String.format(resendText, resendDateFormat.format(Date(link.get() * 1000L - (if (link.get() / 60f / 60f >= 25) 86400000L else 0L))))
        binding.tvResendTimer.text = if (LanguageHandler.shouldTransliterate()) Transliterator.transliterate(initialText) else initialText
        binding.tvResendTimer.alpha = 1f
        binding.tvResendTimer.show()
        // Cancels any earlier countdown so only one runnable ticks.
        resendHandler?.removeCallbacksAndMessages(null)
        resendHandler = Handler(Looper.myLooper() ?: Looper.getMainLooper()).also {
            it.postDelayed(object : Runnable {
                override fun run() {
                    // Check that fragment is still alive
                    if (!isViewAvailable) return
                    // A tick counts down only while the timer is visible. Otherwise it returns
                    // without rescheduling, and the countdown stays stopped until showErrorRes
                    // runs again.
                    if (binding.tvResendTimer.isVisible()) {
                        link.set(link.get() - 1)
                    } else {
                        return
                    }

                    // At zero, asks the presenter to resend and stops without rescheduling.
                    if (link.get() <= 0) {
                        presenter.onResendCode()
                        return
                    }

                    val tmpResendText = getString(R.string.ResendTimerFmt)
                    val tmpTimeFormat = SimpleDateFormat((if (link.get() / 60f / 60f >= 25) "DD:" else "") + (if (link.get() / 60f / 60f >= 1) "kk:" else "") + "mm:ss", Locale.US)
                    tmpTimeFormat.timeZone = TimeZone.getTimeZone("GMT")
                    val tmpText: CharSequence = String.format(tmpResendText, tmpTimeFormat.format(Date(link.get() * 1000L - (if (link.get() / 60f / 60f >= 25) 86400000L else 0L))))
                    binding.tvResendTimer.text = if (LanguageHandler.shouldTransliterate()) Transliterator.transliterate(tmpText) else tmpText
                    // Reschedules through the field, so after onDetach sets it to null no further
                    // tick is posted.
                    resendHandler?.postDelayed(this, 1000)
                }
            }, 1000L)
        }
    }

    override fun showRoutePoint(suggestedLocation: RoutePointResponse?) {
        // Finishes the host and opens address search at point 0. The previous address is added
        // only when it is non-null.
        requireActivity().finish()
        startActivity(Intent(requireActivity(), AddressSearchActivity::class.java).apply {
            putExtra("extraNavigateToMain", true)
            putExtra("extraPointIndex", 0)
            putExtra("extraShowNearDrivers", true)
            if (suggestedLocation != null) putExtra("extraPreviousAddress", suggestedLocation)
        })
    }

    override fun hideLoading() {
        // Clearing the field fires the text watcher, so analytics and presenter.showPhone receive
        // an empty code.
        binding.pvCode.setText("")
    }

    override fun setCallButtonEnabled(animate: Boolean) {
        if (animate) {
            // Fades the error over 300 ms and then hides it. showSuggestText sets alpha back to 1
            // the next time.
            binding.tvCodeError.animate().alpha(0f).setDuration(300L).withEndAction {
                binding.tvCodeError.hide()
            }.start()
        } else {
            // Cancels any running fade before hiding immediately.
            binding.tvCodeError.animate().cancel()
            binding.tvCodeError.hide()
        }
    }

    override fun toggleSuggestCallView(show: Boolean, showCodeField: Boolean, autoShowDialog: Boolean) {
        if (show) {
            closeSuggestions()
            // The code field is hidden only when showCodeField is false. The cannot-login button
            // is shown either way.
            if (!showCodeField)
                binding.pvCode.hide()
            binding.cannotLoginButton.show()
            if (autoShowDialog)
                showLoginProblemsDialog()
        } else {
            binding.pvCode.show()
            binding.cannotLoginButton.hide()
        }
    }

    private fun showLoginProblemsDialog() {
        // The content and buttons depend on presenter.isReady. When it is not ready, the last
        // button is omitted. Button clicks come back with resendListenerId.
        val isReady = presenter.isReady
        showDialog(
                this,
                getString(R.string.LoginProblemsTitle),
                StringExtension.fromHtml(getString(
                        if (isReady) R.string.LoginProblemsContent
                        else R.string.LoginProblemsWithoutCallCenterContent)),
                true,
                if (isReady) getString(R.string.OrderWithOperator) else getString(R.string.Close),
                null,
                if (isReady) getString(R.string.Close) else null,
                resendListenerId)
    }

    override fun clearErrors() {
        (activity as? CodeInputView)?.reset()
        runPendingTasks()
    }

    override fun showPromoActivation(promoCodeResponse: ActivatePromoCodeResponse?) {
        if (promoCodeResponse != null && promoCodeResponse.success) {
            // Both outcomes are reported with the host activity's simple class name. A null
            // response counts as an error.
            promoCodeAnalytics.onPromoCodeSuccess(requireActivity().javaClass.simpleName)
        } else {
            promoCodeAnalytics.onPromoCodeError(requireActivity().javaClass.simpleName)
        }
    }

    override fun showLoading(text: String?, solidColor: Boolean) {
        val task = (activity as? CodeInputView)?.getCodeView()
        // Does nothing if the activity's progress bar is already showing.
        if (task is PriravikProgressBar && task.isShowing) return

        val baseColor = AppUtils.resolveThemeInt(requireActivity(), R.attr.BackgroundLoadingPanel, Color.WHITE)
        val panelBgColor = if (solidColor)
            // solidColor forces the theme color fully opaque. Otherwise the theme color's own
            // alpha is kept.
            ColorUtils.setAlphaComponent(baseColor, 255)
        else baseColor

        (activity as? CodeInputView)?.getCodeView()?.run {
            if (this is PriravikProgressBar)
                setLoaderBackgroundColor(panelBgColor)
        }

        (activity as? CodeInputView)?.getCodeView()?.run {
            if (this is PriravikProgressBar)
                setShowing(false)
        }

        (activity as? CodeInputView)?.run {
            setCode(text, false)
        }

        // Fades the resend timer out; runPendingTasks fades it back in.
        hideResendTimer()
    }

    override fun showPhone(code: String) {
        binding.pvCode.setText(code)
    }

    override fun showUser(user: User) {
        // Saves the user through the auth presenter, tagged "manual".
        authPresenter.saveUser(user, "manual")
    }

    override fun showRequiredFields(requiredProfileFields: ArrayList<RequiredProfileField>) {
        callbacks?.onRequiredProfileFields(requiredProfileFields)
    }

    override fun updateInfo(text: CharSequence, animate: Boolean) {
        // Animates the layout changes that the new text causes inside rootLayout.
        if (animate) TransitionManager.beginDelayedTransition(binding.rootLayout)
        binding.tvInfo.text = text
    }

    override fun isInputEmpty(): Boolean {
        // True while the activity's code view is a showing PriravikProgressBar, or is otherwise
        // visible. False when the activity is not a CodeInputView.
        return (activity as? CodeInputView)?.getCodeView()?.run {
            if (this is PriravikProgressBar)
                isShowing
            else isVisible()
        } ?: false
    }

    override fun showCountryInfo(countryInfo: CountryInfo?, phone: String?, sendCodeTypes: List<SendCodeType>?, lastFirebaseException: Exception?) {
        // Ignored when no callbacks are set, for example after onDetach. The types are passed on
        // as a mutable copy.
        callbacks?.onCodeRequired(countryInfo, phone, sendCodeTypes?.toMutableList(), lastFirebaseException)
    }

    override fun showSendCodeTypes(types: List<SendCodeType>?) {
        // Only types whose isVisible is true are offered, so null counts as hidden. With none
        // left, the resend button is hidden.
        val visibleTypes = types?.filter { it.isVisible == true }
        if (!visibleTypes.isNullOrEmpty()) {
            binding.bResend.setCallbacks(object : TextAccentButton.Callbacks {
                override fun onSectionClick(textId: Int) {
                    if (visibleTypes.size == 1) {
                        // go directly without popup if there is only one option
                        presenter.selectSendCodeType(visibleTypes[0])
                        return
                    }
                    popupWindow?.dismiss()
                    popupWindow = null
                    popupWindow = ListPopupWindow(binding.bResend.context)
                    // Mode 2 is ListPopupWindow.INPUT_METHOD_NOT_NEEDED.
                    popupWindow!!.setInputMethodMode(2)
                    popupWindow!!.setAnchorView(binding.bResend)
                    popupWindow!!.setAdapter(SendCodeTypeAdapter(binding.bResend.context, visibleTypes))
                    popupWindow!!.setOnItemClickListener { _, _, position, _ ->
                        if (isViewAvailable && position >= 0 && position < visibleTypes.size) {
                            presenter.selectSendCodeType(visibleTypes[position])
                        }
                        popupWindow?.dismiss()
                        popupWindow = null
                    }
                    popupWindow!!.show()
                }
            })
            binding.bResend.show()
        } else {
            binding.bResend.hide()
        }
    }

    private fun registerSmsReceiver() {
        // Runs only when no receiver is held and Google Play services is available.
        if (smsReceiver == null && AppUtils.isGooglePlayServicesAvailable(requireContext())) {
            smsReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent) {
                    presenter.handleIntent(intent)
                }
            }
            try {
                // The permission argument limits the senders whose broadcasts reach this receiver.
                requireContext().registerReceiver(smsReceiver, IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED"), "com.google.android.gms.auth.api.phone.permission.SEND", null)
                SmsRetriever.getClient(requireContext()).startSmsRetriever()
                        .addOnFailureListener(OnFailureListener {
                            // If the retriever fails to start, or registration throws, the
                            // receiver is dropped so the next onStart can try again.
                            unregisterSmsReceiver()
                        })
            } catch (ex: Throwable) {
                unregisterSmsReceiver()
            }
        }
    }

    private fun unregisterSmsReceiver() {
        smsReceiver?.run {
            // runCatching absorbs the exception from unregistering a receiver that is not
            // registered.
            runCatching { requireContext().unregisterReceiver(this) }
        }
        smsReceiver = null
    }

    override fun hideKeyboard() {
        // Hides the resend timer view. The countdown runnable returns without rescheduling
        // whenever isVisible reports false.
        binding.tvResendTimer.hide()
    }

    override fun showSuggestText(text: String) {
        binding.tvCodeError.text = text
        // Sets alpha back to 1 because the animated hide leaves it at 0.
        binding.tvCodeError.alpha = 1f
        binding.tvCodeError.show()
    }

    override fun closeSuggestions() {
        // Does nothing once the view is gone; otherwise hides the keyboard for the code field.
        if (!isViewAvailable) return
        hideKeyboard(binding.pvCode)
    }

    override fun openRegistration() {
        if (isViewAvailable) {
            // Focuses the field and shows the keyboard only when the view exists and the field is
            // visible.
            if (binding.pvCode.isVisible()) {
                binding.pvCode.requestFocus()
                showKeyboard(binding.pvCode)
            }
        }
    }

    override fun openDialer(phone: String) {
        // Without an app that handles ACTION_DIAL, startActivity throws and nothing opens.
        runCatching { startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))) }
    }

    /**
     * The binding's views can be touched: the fragment is attached to a live activity and has its
     * view.
     */
    private val isViewAvailable: Boolean
        get() = isActive() && view != null

    override fun handleBackPress(): Boolean {
        // Hides presenter progress and returns false, so this fragment does not consume the back
        // press.
        presenter.hideProgress()
        return false
    }
}
