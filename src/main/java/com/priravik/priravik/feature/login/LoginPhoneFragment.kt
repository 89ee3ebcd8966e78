/*
 * Runs the phone-number login screen: a country picker row, a formatted phone field, an optional
 * promo-code field, a Next button with a loader, and service-rules text. The injected presenter
 * drives the screen through the PhoneLoginView methods, and user input goes back to it through
 * saveCredentials and bindPhoneView. Results leave through CodeSendCallback (onCodeSent and
 * onAuthResult). The calls must come in order: injectDependencies fills the fields, onAttach
 * registers the hint-picker launcher, onCreateView inflates the binding, and onViewCreated loads
 * the credentials before it attaches the text watchers. The Next button's tag (4 or 0) is shared
 * between setResendEnabled and setSubmitEnabled to decide whether the button should be shown
 * again.
 */
package com.priravik.priravik.feature.login

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.animation.CycleInterpolator
import android.view.animation.TranslateAnimation
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager

import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig
import com.google.android.gms.auth.api.credentials.Credentials
import com.google.android.gms.auth.api.credentials.HintRequest
import com.google.android.material.snackbar.Snackbar
import com.priravik.base.R
import com.priravik.base.binding.FragmentLoginPhoneBinding
import com.priravik.priravik.analytics.CountryLoginEvents
import com.priravik.priravik.analytics.PhoneLoginEvents
import com.priravik.priravik.analytics.PromoCodeAnalytics
import com.priravik.priravik.di.component.FavoritesAdapter
import com.priravik.priravik.di.factory.LoginPhoneModule as LoginScreenModule
import com.priravik.priravik.feature.login.r.ResendTimerView
import com.priravik.priravik.feature.phones.PhoneFormatter
import com.priravik.priravik.dialogs.BaseFragment
import com.priravik.priravik.map.animation.LinkMovementHelper
import com.priravik.priravik.struct.CodeResponse
import com.priravik.priravik.struct.CountryInfo
import com.priravik.priravik.struct.SendCodeType
import com.priravik.priravik.struct.User
import com.priravik.priravik.ui.widgets.TextAccentButton
import com.priravik.priravik.util.ViewUtils
import com.priravik.priravik.util2.AppUtils
import com.priravik.priravik.util2.SnackbarFactory
import com.priravik.priravik.util2.dpToPx
import com.priravik.priravik.utils.typeface.TypefaceHelper

import java.io.InputStream
import java.util.Locale

import javax.inject.Inject

import kotlinx.coroutines.launch

import ru.priravik.tools.AbsTextWatcher

class LoginPhoneFragment : BaseFragment(), PhoneLoginView {

    @Inject
    lateinit var loginAnalytics: CountryLoginEvents

    @Inject
    lateinit var loginPhoneAnalytics: PhoneLoginEvents

    @Inject
    lateinit var promoCodeAnalytics: PromoCodeAnalytics

    @Inject
    lateinit var presenter: SmartLockView

    /**
     * Receives code-sent and auth results. It is not stored in the arguments bundle, so a fragment
     * recreated by the framework has no callbacks until setCallbacks is called again; onDetach
     * clears it, and events are then dropped.
     */
    private var callbacks: CodeSendCallback? = null
    /**
     * Subcomponent built from LoginScreenModule; its only use here is to inject this fragment.
     */
    private var subscription: FavoritesAdapter? = null
    // the phone hint picker is offered only once
    private var hintShown = true
    /**
     * Registered in onAttach and unregistered in onDetach; while it is null, clearCodeInput
     * launches nothing.
     */
    private var intentSenderLauncher: ActivityResultLauncher<IntentSenderRequest>? = null
    /**
     * Reference kept so onDestroyView can remove the listener and then clear it.
     */
    private var scrollListener: ViewTreeObserver.OnScrollChangedListener? = null
    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentLoginPhoneBinding

    override fun injectDependencies() {
        super.injectDependencies()
        // If component is null, nothing is injected, and the first read of any lateinit field
        // above will throw.
        subscription = component?.createComponent(LoginScreenModule(this))
        subscription?.inject(this)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Result launchers must be registered before the fragment reaches STARTED, which is why
        // this is done at attach time. A RESULT_OK result that carries a Credential is tracked and
        // handed to the presenter; any other outcome falls back to hideProgress, which focuses the
        // phone field and opens the keyboard.
        intentSenderLauncher = registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { activityResult ->
            if (activityResult.resultCode == Activity.RESULT_OK) {
                val credential = activityResult.data?.getParcelableExtra<Credential>(Credential.EXTRA_KEY)
                if (credential != null) {
                    loginPhoneAnalytics.trackPhoneHint()
                    presenter.onCredentialRetrieved(credential)
                } else {
                    hideProgress()
                }
            } else {
                hideProgress()
            }
        }
    }

    companion object {
        /**
         * Puts only non-null values into the bundle, so readers must treat each key as optional.
         * firstCountry is stored only together with a country. The list is copied into an
         * ArrayList because putParcelableArrayList accepts only that type.
         */
        fun newInstance(
            user: User?,
            country: CountryInfo?,
            firstCountry: Boolean,
            phone: String?,
            sendCodeTypes: List<SendCodeType?>?,
            lastFirebaseError: Exception?,
            promoCode: String?,
            callbacks: CodeSendCallback?
        ): LoginPhoneFragment {
            val args = Bundle()
            if (user != null) {
                args.putParcelable("extraUser", user)
            }
            if (country != null) {
                args.putParcelable("extraCountry", country)
                args.putBoolean("extraFirstCountry", firstCountry)
            }
            if (phone != null) {
                args.putString("extraPhone", phone)
            }
            if (sendCodeTypes != null) {
                args.putParcelableArrayList("extraSendCodeTypes", ArrayList(sendCodeTypes))
            }
            if (promoCode != null) {
                args.putString("extraPromoCode", promoCode)
            }
            if (lastFirebaseError != null) {
                args.putSerializable("extraLastFirebaseError", lastFirebaseError)
            }
            return LoginPhoneFragment().apply {
                arguments = args
                if (callbacks != null) {
                    setCallbacks(callbacks)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Pan mode moves the window up when the keyboard opens instead of resizing the layout.
        lifecycleActivity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        binding = FragmentLoginPhoneBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDetach() {
        callbacks = null
        intentSenderLauncher?.unregister()
        super.onDetach()
    }

    override fun onDestroyView() {
        scrollListener?.let { lifecycleActivity?.window?.decorView?.viewTreeObserver?.removeOnScrollChangedListener(it) }
        scrollListener = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // pass the scroll progress to the hosting activity
        binding.scroll.viewTreeObserver.addOnScrollChangedListener(ViewTreeObserver.OnScrollChangedListener {
            // The fraction is scrollY divided by maxDist, capped at 1. For example, maxDist 200
            // and scrollY 50 give 0.25, and scrollY 250 gives 1. When the host is not a
            // ResendTimerView, maxDist is 0, any non-negative scrollY takes the 1f branch, and no
            // division happens.
            val maxDist = (lifecycleActivity as? ResendTimerView)?.getSecondsLeft() ?: 0
            val dist = if (binding.scroll.scrollY < maxDist) binding.scroll.scrollY.toFloat() / maxDist else 1f
            (lifecycleActivity as? ResendTimerView)?.setTimerProgress(dist)
        }.also { scrollListener = it })
        // The rules text is shown only when one is built. Its links become tappable only when a
        // browser can handle them.
        val serviceRules = AppUtils.createServiceRulesText(requireContext(), authPresenter.getAuthSettings())
        if (serviceRules != null) {
            binding.tvPrivatePolicy.text = serviceRules
            if (AppUtils.isBrowserAvailable(requireContext())) {
                binding.tvPrivatePolicy.movementMethod = LinkMovementHelper.getInstance()
            }
            ViewUtils.show(binding.tvPrivatePolicy)
        } else {
            ViewUtils.gone(binding.tvPrivatePolicy)
        }

        // Tapping the country row records the current country and then hands the current phone,
        // prefix and promo code to the host through submitPhone(false).
        binding.countryContainer.setOnClickListener {
            loginAnalytics.trackCountrySelected(presenter.getSelectedCountry())
            submitPhone(false)
        }

        // Shared by both fields. The IME Next action either simulates a click on section 0 of the
        // Next button, which leads to saveCredentials, or marks the phone field with an error when
        // the button is hidden. In both cases the event is consumed; every other action returns
        // false and gets the default handling.
        val nextActionListener = TextView.OnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                return@OnEditorActionListener if (ViewUtils.isVisible(binding.bNext)) {
                    binding.bNext.clickSection(0)
                    true
                } else {
                    binding.etPhone.error = getString(R.string.CheckPhoneNumber)
                    true
                }
            }
            false
        }
        binding.etPhone.setOnEditorActionListener(nextActionListener)
        binding.etPromoCode.setOnEditorActionListener(nextActionListener)
        // AllCaps is appended to the filters already set on the field, so they are not replaced.
        binding.etPromoCode.filters = binding.etPromoCode.filters + InputFilter.AllCaps()

        binding.bNext.setCallbacks(object: TextAccentButton.Callbacks{
            override fun onSectionClick(section: Int) {
                hidePhoneError()
                // The section index is ignored. Any section click clears the error and sends the
                // international phone and the promo text to the presenter.
                presenter.saveCredentials(binding.etPhone.interPhone, binding.etPromoCode.text?.toString())
            }
        })

        TypefaceHelper.instance.applyPrimaryFont(binding.countryName, binding.etPhone, binding.etPromoCode,
            binding.customLoginText, binding.tvPrivatePolicy)
        TypefaceHelper.instance.applyTitleFont(binding.title)

        // invokeOnCompletion runs when the load job ends, whether it finishes, fails or is
        // cancelled. Because the watchers are attached only inside it, text placed in the fields
        // before then does not trigger them or their analytics.
        launch {
            presenter.loadCredentialsAsync(arguments)
        }.invokeOnCompletion {
            loginAnalytics.trackLoginOpened(presenter.getSelectedCountry())
            loginPhoneAnalytics.setPhone(binding.etPhone.phone)

            binding.etPhone.addTextChangedListener(object: AbsTextWatcher(){
                override fun afterTextChanged(s: Editable?) {
                    // The country is read before bindPhoneView so the analytics event gets both
                    // the old and the new country, for example when typing a prefix switches the
                    // country.
                    val oldCountry = presenter.getSelectedCountry()
                    presenter.bindPhoneView(this@LoginPhoneFragment, binding.etPhone.phone)

                    loginPhoneAnalytics.trackPhoneChanged(binding.etPhone.phone, oldCountry, presenter.getSelectedCountry())
                    hidePhoneError()
                }
            })

            binding.etPromoCode.addTextChangedListener(object: AbsTextWatcher() {
                // Starts as "" so that the first typed character counts. The event fires each time
                // the field goes from blank to having inserted text: typing "A" fires, "AB" does
                // not, and clearing the field and typing again fires again. A non-empty setText
                // into a blank field fires as well.
                private var previousText: String? = ""
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    if (previousText.isNullOrBlank() && count > 0) {
                        val callingFrom = requireActivity().javaClass.simpleName
                        promoCodeAnalytics.onPromoCodeShown(callingFrom)
                    }
                    previousText = s?.toString()
                }
            })

            // Initial bind with the phone as it stands after loading; later binds come from the
            // watcher above.
            presenter.bindPhoneView(this@LoginPhoneFragment, binding.etPhone.phone)
        }
    }

    /**
     * The transition runs only when a visible error is about to disappear. The Next button and its
     * loader are left out because setSubmitEnabled, setResendEnabled and enableControls animate
     * them separately.
     */
    private fun hidePhoneError() {
        if (ViewUtils.isVisible(binding.tvPhoneError)) {
            val transition = AutoTransition()
            transition.excludeTarget(binding.bNext, true)
            transition.excludeTarget(binding.bNextLoader, true)
            TransitionManager.beginDelayedTransition(binding.scrollContainer, transition)
        }
        ViewUtils.gone(binding.tvPhoneError)
    }

    /**
     * Clears the promo code and removes its whole layout from view.
     */
    override fun showCodeSentHint() {
        binding.etPromoCode.setText("")
        ViewUtils.gone(binding.promoCodeLayout)
    }

    override fun showPhoneSelector(phoneFormatter: PhoneFormatter) {
        binding.etPhone.setFormatter(phoneFormatter)
    }

    override fun showPhoneError(text: String) {
        // The shake amplitude is 1/50 of the field width, for example 10 px for a 500 px field.
        // CycleInterpolator(2f) moves it back and forth twice within 450 ms.
        val s = binding.etPhone.measuredWidth / 50f
        val anim = TranslateAnimation(0f, s, 0f, 0f)
        anim.duration = 450
        anim.interpolator = CycleInterpolator(2f)
        binding.etPhone.startAnimation(anim)

        // The layout transition runs only when the error goes from hidden to shown; updating an
        // error that is already visible just swaps the text.
        if (!ViewUtils.isVisible(binding.tvPhoneError)) {
            val transition = AutoTransition()
            transition.excludeTarget(binding.bNext, true)
            transition.excludeTarget(binding.bNextLoader, true)
            TransitionManager.beginDelayedTransition(binding.scrollContainer, transition)
        }

        binding.tvPhoneError.text = text
        ViewUtils.show(binding.tvPhoneError)
    }

    /**
     * Locks every input and replaces the Next button with the loader. invisible keeps the button's
     * space, so the layout does not jump. The loader grows from scale 0 to 1 only if it was not
     * already visible, so repeated calls do not restart the animation.
     */
    override fun showResendAvailable() {
        binding.countryContainer.isEnabled = false
        binding.countryContainer.isClickable = false
        binding.countryContainer.isFocusable = false
        binding.etPhone.isEnabled = false
        binding.etPromoCode.isEnabled = false

        ViewUtils.invisible(binding.bNext)
        if (!ViewUtils.isVisible(binding.bNextLoader)) {
            binding.bNextLoader.animate().cancel()
            binding.bNextLoader.scaleX = 0f
            binding.bNextLoader.scaleY = 0f
            ViewUtils.show(binding.bNextLoader)
            binding.bNextLoader.animate()
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(200)
                .setListener(null)
                .start()
        }
    }

    /**
     * Fills the promo field with the given code (null clears it) and shows its layout.
     */
    override fun showCountdown(promoCode: String?) {
        binding.etPromoCode.setText(promoCode)
        ViewUtils.show(binding.promoCodeLayout)
    }

    /**
     * Undoes showCodeInvalid. Pending animations are cancelled first so a running fade-out cannot
     * fight the 200 ms fade back to full opacity.
     */
    override fun hideCountdown() {
        binding.countryContainer.animate().cancel()
        binding.etPhone.animate().cancel()
        binding.countryContainer.animate().alpha(1f).setDuration(200).start()
        binding.etPhone.animate().alpha(1f).setDuration(200).start()
        binding.countryContainer.isEnabled = true
        binding.etPhone.isEnabled = true
        ViewUtils.gone(binding.countryAndPhoneLoader)
    }

    /**
     * The keyboard is hidden only while isActive() returns true.
     */
    override fun showProgress() {
        if (isActive()) {
            hideKeyboard(binding.etPhone)
        }
    }

    /**
     * Forwards every value unchanged to the host; nothing happens if no callbacks are set.
     */
    override fun showCodeSent(
        user: User?,
        countryInfo: CountryInfo?,
        phone: String?,
        promoCode: String?,
        sendCodeType: SendCodeType?,
        sendCodeTypes: List<SendCodeType>?,
        lastFirebaseException: Exception?,
        codeResponse: CodeResponse?
    ) {
        callbacks?.onCodeSent(
            user,
            countryInfo,
            phone,
            promoCode,
            sendCodeType,
            sendCodeTypes,
            lastFirebaseException,
            codeResponse
        )
    }

    /**
     * Hides the Next button. The fade-and-slide animation is used only when the button is at rest
     * (alpha 1, no offset); otherwise it is hidden at once. When the animation ends, alpha and
     * translation are reset so the next show starts from rest. The tag is set even when the button
     * was already hidden.
     */
    override fun setResendEnabled(animate: Boolean) {
        if (ViewUtils.isVisible(binding.bNext)) {
            if (animate && binding.bNext.alpha == 1.0f && binding.bNext.translationY == 0f) {
                binding.bNext.animate().cancel()
                binding.bNext.animate()
                    .alpha(0f)
                    .translationY(dpToPx(requireContext(), 16).toFloat())
                    .setDuration(200)
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            ViewUtils.gone(binding.bNext)
                            binding.bNext.alpha = 1f
                            binding.bNext.translationY = 0f
                        }
                    }).start()
            } else {
                ViewUtils.gone(binding.bNext)
            }
        }
        // the tag keeps the intended visibility of the button
        binding.bNext.tag = 4
    }

    override fun setSubmitEnabled(animate: Boolean) {
        // A tag of 4 lets a button that is still visible during its hide animation be shown again.
        // The code-shown event is tracked each time this branch runs.
        if (!ViewUtils.isVisible(binding.bNext) || binding.bNext.tag == 4) {
            loginPhoneAnalytics.trackCodeShown(presenter.getSelectedCountry(), binding.etPhone.phone)

            binding.bNext.animate().cancel()
            // Animated entry starts at alpha 0 and 16 dp lower, then rises to rest over 200 ms;
            // the non-animated path simply makes the button visible.
            if (animate && binding.bNext.alpha == 1.0f && binding.bNext.translationY == 0f) {
                binding.bNext.alpha = 0f
                binding.bNext.translationY = dpToPx(requireContext(), 16).toFloat()
                ViewUtils.show(binding.bNext)
                binding.bNext.animate().cancel()
                binding.bNext.animate()
                    .alpha(1f)
                    .translationY(0f)
                    .setDuration(200).setListener(null).start()
            } else {
                ViewUtils.show(binding.bNext)
            }
        }
        binding.bNext.tag = 0
    }

    /**
     * Focus and keyboard are restored only while isActive() returns true.
     */
    override fun hideProgress() {
        if (isActive()) {
            binding.etPhone.requestFocus()
            showKeyboard(binding.etPhone)
        }
    }

    /**
     * Undoes showResendAvailable. When the loader is visible, it shrinks first, and the Next
     * button appears only once that animation ends; otherwise the button is shown immediately.
     */
    override fun enableControls() {
        binding.countryContainer.isEnabled = true
        binding.countryContainer.isClickable = true
        binding.countryContainer.isFocusable = true
        binding.etPhone.isEnabled = true
        binding.etPromoCode.isEnabled = true

        if (ViewUtils.isVisible(binding.bNextLoader)) {
            binding.bNextLoader.animate().cancel()
            binding.bNextLoader.animate()
                .scaleX(0f)
                .scaleY(0f)
                .setDuration(200)
                .setListener(object: AnimatorListenerAdapter(){
                    override fun onAnimationEnd(animation: Animator) {
                        ViewUtils.invisible(binding.bNextLoader)
                        setSubmitEnabled(true)
                    }
                })
                .start()
        } else {
            setSubmitEnabled(true)
        }
    }

    fun setCallbacks(callbacks: CodeSendCallback?) {
        this.callbacks = callbacks
    }

    override fun showError(text: String) {
        showSnackbar(text, Snackbar.LENGTH_LONG)
    }

    override fun setPhoneInput(phone: String, silent: Boolean) {
        // The cursor is moved to the end of the new text.
        binding.etPhone.setText(phone)
        binding.etPhone.setSelection(binding.etPhone.length())
    }

    override fun createSnackbar(message: String?, duration: Int): Snackbar? {
        // Anchors the snackbar to snackbarBorder, and falls back to the base implementation when
        // the factory returns null.
        return SnackbarFactory.instance.makeSnackbar(
            binding.snackbarBorder,
            message,
            duration
        ) ?: super.createSnackbar(message, duration)
    }

    /**
     * Cancels pending animations first so a running fade-in from hideCountdown cannot bring the
     * fields back. The fields are then hidden and disabled, and the loader is shown in their
     * place.
     */
    override fun showCodeInvalid() {
        binding.countryContainer.animate().cancel()
        binding.etPhone.animate().cancel()
        binding.countryContainer.alpha = 0f
        binding.etPhone.alpha = 0f
        binding.countryContainer.isEnabled = false
        binding.etPhone.isEnabled = false
        ViewUtils.show(binding.countryAndPhoneLoader)
    }

    /**
     * The first call tries to open the phone-number hint picker; its result arrives in the
     * launcher callback registered in onAttach. Later calls, or any failure while building or
     * launching the request, go to hideProgress. If the launcher is null, nothing is launched and
     * hideProgress is not called.
     */
    override fun clearCodeInput() {
        if (hintShown) {
            hintShown = false
            // Any exception while building or launching the picker request falls back to the keyboard.
            runCatching {
                intentSenderLauncher?.launch(
                    IntentSenderRequest.Builder(
                        Credentials.getClient(requireContext()).getHintPickerIntent(
                            HintRequest.Builder()
                                .setHintPickerConfig(CredentialPickerConfig.Builder()
                                    .setPrompt(2)
                                    .setShowCancelButton(false)
                                    .build()
                                )
                                .setPhoneNumberIdentifierSupported(true)
                                .build()
                        )
                    ).build()
                )
            }.onFailure { hideProgress() }
        } else {
            hideProgress()
        }
    }

    /**
     * Loads the flag from assets at countries/<code>.png, so code "DE" opens countries/de.png.
     * Locale.US keeps the lowercasing independent of the device language. A missing or unreadable
     * asset is printed and leaves the flag hidden, as does a null or empty code. The stream is
     * closed in every case, and the name falls back to the PickCountry string.
     */
    override fun showCountry(country: CountryInfo?) {
        var drawable: Drawable? = null
        val countryCode =
            country?.code?.takeIf { it.isNotEmpty() }
        if (countryCode != null) {
            var stream: InputStream? = null
            try {
                val assetManager = resources.assets
                stream = assetManager.open(
                    "countries/" + countryCode.lowercase(Locale.US) + ".png"
                )
                drawable =
                    Drawable.createFromResourceStream(resources, TypedValue(), stream, null)
            } catch (t: Throwable) {
                t.printStackTrace()
            } finally {
                stream?.close()
            }
        }
        binding.countryName.text =
            if (country?.name != null) country.name else getString(R.string.PickCountry)
        if (drawable != null) {
            binding.countryFlag.background = drawable
            ViewUtils.show(binding.countryFlag)
        } else {
            ViewUtils.gone(binding.countryFlag)
        }
    }

    /**
     * Hands denyClose, the international phone, the prefix and the promo text to the host; nothing
     * happens if no callbacks are set.
     */
    override fun submitPhone(denyClose: Boolean) {
        callbacks?.onAuthResult(
            denyClose, binding.etPhone.interPhone,
            binding.etPhone.phonePrefix,
            binding.etPromoCode.text?.toString()
        )
    }
}
