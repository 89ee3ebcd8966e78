/*
 * Runs the phone login flow in one fragment container: the phone entry screen, then the code
 * screen, then a required-profile screen. The presenter and analytics objects come from the
 * component built in initHostConnection, and they must exist before onCreate passes the launch
 * intent to the presenter. Each screen change replaces the container's fragment and passes in an
 * anonymous callback, and the fragment calls back into this activity through it to pick the next
 * screen. A country picker runs through an activity-result launcher registered in onCreate, and
 * the country it returns goes to the presenter.
 */
package com.priravik.priravik.feature.login

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.priravik.base.R
import com.priravik.base.binding.ActivityLoginBinding
import com.priravik.priravik.analytics.CountryLoginEvents
import com.priravik.priravik.base.BaseActivity
import com.priravik.priravik.di.component.NotificationManager2
import com.priravik.priravik.di.factory.LoginModule
import com.priravik.priravik.feature.address_search.AddressSearchActivity
import com.priravik.priravik.feature.cities.CitiesActivity
import com.priravik.priravik.feature.login.r.CodeInputView
import com.priravik.priravik.feature.login.r.ResendTimerView
import com.priravik.priravik.feature.login.r.VerificationCache
import com.priravik.priravik.feature.main.BackPressHandler
import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.feature.required_profile.RequiredProfileFragment
import com.priravik.priravik.struct.CodeResponse
import com.priravik.priravik.struct.CountryInfo
import com.priravik.priravik.struct.RequiredProfileField
import com.priravik.priravik.struct.SendCodeType
import com.priravik.priravik.struct.User
import com.priravik.priravik.util.Intents

class LoginActivity : BaseActivity(), LoginNavigator, CodeInputView, ResendTimerView {

    companion object {

        /**
         * Builds the launch intent and writes only the values that are given, so a null country,
         * null flags or null uri leaves that extra or that field out of the intent.
         */
        fun createIntent(
            context: Context,
            flags: Int? = null,
            uri: Uri? = null,
            info: CountryInfo? = null,
            phone: String? = null,
            redirectToActivity: Boolean = false
        ): Intent {
            return Intent(context, LoginActivity::class.java).apply {
                flags?.let { setFlags(it) }
                info?.let { putExtra("extraCountry", it) }

                // A null phone and an empty "" phone are both left out, so the extra is absent
                // rather than blank.
                if (!phone.isNullOrEmpty()) putExtra("extraPhone", phone)

                // This extra is always written, so a reader gets false when redirectToActivity was
                // not passed.
                putExtra("extraRedirectToActivity", redirectToActivity)
                uri?.let { data = it }

            }
        }

        /**
         * When the intent is null this does nothing; otherwise it starts the activity from the
         * given context.
         */
        fun startLogin(context: Context, launchLogin: Intent?) {
            launchLogin?.let {
                context.startActivity(it)
            }
        }

    }

    /**
     * Holds the login component created in initHostConnection; it stays null when appComponent is
     * null.
     */
    private var subscription: NotificationManager2? = null

    /**
     * presenter and loginAnalytics are lateinit and are read in onCreate and onDestroy, and
     * nothing in this class assigns them except through the component's inject call below.
     */
    lateinit var presenter: LoginPresenter
    lateinit var loginAnalytics: CountryLoginEvents

    private var resultLauncher: ActivityResultLauncher<Intent>? = null

    private lateinit var binding: ActivityLoginBinding

    override fun initHostConnection() {
        super.initHostConnection()
        // If appComponent is null, inject is skipped and the lateinit fields stay unset, so their
        // first read would throw.
        subscription = appComponent?.createLoginComponent(LoginModule(this))
        subscription?.inject(this)
    }

    override fun getSecondsLeft(): Int {
        return toolbar?.measuredHeight ?: 0
    }

    /**
     * The loader's progress bar serves as the code view; reset hides it and setCode shows it.
     */
    override fun getCodeView(): View = binding.loader.progressBar

    override fun reset() {
        binding.loader.progressBar.hide(this)
    }

    /**
     * Ignores text and forceMessage and only shows the loader; showRequiredProfile's
     * setLoading(true) shows progress this way.
     */
    override fun setCode(text: String?, forceMessage: Boolean) {
        binding.loader.progressBar.show(this)
    }

    /**
     * The timer progress only sets the toolbar shadow's alpha, so the value should fall within 0
     * to 1.
     */
    override fun setTimerProgress(alpha: Float) {
        binding.toolbarShadow.alpha = alpha
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.fragment_container)
        // A fragment that handles the back press itself may cancel it
        val handler = fragment as? BackPressHandler
        // Example: a fragment whose handleBackPress returns true lets super.onBackPressed run, and
        // a container with no BackPressHandler fragment always falls through to it.
        if (handler != null && !handler.handleBackPress()) return
        super.onBackPressed()
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        // When setLayoutView reports failure, setup stops here, so no launcher is registered and
        // the presenter never receives the intent.
        if (!setLayoutView(binding.root)) return
        setSessionEnabled(false)
        setToolbar(binding.toolbar)

        // Registered during onCreate, because AndroidX requires result launchers to be registered
        // before the activity is started.
        resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                val data = result.data
                // Any result other than RESULT_OK is ignored. A missing extra gives a null
                // country, which is still tracked and passed to the presenter.
                val info = data?.getParcelableExtra<CountryInfo>("extraCountryInfo")
                loginAnalytics.trackCountryChanged(info)
                presenter.onCountrySelected(this, info)
            }
        }
        // The launch intent goes through the same presenter entry point as intents delivered later
        // in onNewIntent.
        presenter.onIntentReceived(this, getIntent())
    }

    override fun onDestroy() {
        super.onDestroy()
        // resultLauncher stays null when onCreate returned early, so the safe call skips
        // unregistering in that case.
        resultLauncher?.unregister()
        loginAnalytics.reset()
        // Clears the shared verification selection so it does not outlive this login screen.
        VerificationCache.clearSelected()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        presenter.onIntentReceived(this, intent)
    }

    override fun showPhoneFragment(
        user: User?,
        countryInfo: CountryInfo?,
        denyClose: Boolean,
        phone: String?,
        codeTypes: List<SendCodeType>?,
        exception: Exception?,
        smsCode: String?,
        animate: Boolean
    ) {
        // runCatching swallows any failure while building or committing the transaction, for
        // example a commit after state is saved, and the current screen then stays.
        kotlin.runCatching {
            toolbar?.navigationIcon = null
            val transaction = supportFragmentManager.beginTransaction().apply {
                // Slide-from-left animations are used only when animate is true, which is the
                // return from the code screen in onCodeRequired.
                if (animate) setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right)
            }
            val fragment = LoginPhoneFragment.newInstance(
                user,
                countryInfo,
                denyClose,
                phone,
                codeTypes,
                exception,
                smsCode,
                object : CodeSendCallback {
                    override fun onCodeSent(
                        user: User?,
                        countryInfo: CountryInfo?,
                        phone: String?,
                        smsCode: String?,
                        sendCodeType: SendCodeType?,
                        codeTypes: List<SendCodeType>?,
                        exception: Exception?,
                        codeResponse: CodeResponse?
                    ) {
                        // The SMS code is stored on the presenter before the code screen is built
                        // from the same values.
                        presenter.setSmsCode(smsCode)

                        showCodeScreen(
                            user,
                            countryInfo,
                            phone,
                            smsCode,
                            sendCodeType,
                            codeTypes,
                            exception,
                            codeResponse,
                        )
                    }

                    override fun onAuthResult(
                        denyClose: Boolean,
                        phone: String?,
                        countryPhoneCode: String?,
                        smsCode: String?
                    ) {
                        loginAnalytics.trackCountryTap()
                        // Phone and SMS code are stored on the presenter before the country picker
                        // opens, so the presenter holds them while the picker activity is in
                        // front.
                        presenter.setPhoneNumber(phone)
                        presenter.setSmsCode(smsCode)
                        // The picker's result comes back to the launcher callback registered in
                        // onCreate. Nothing is launched when that registration was skipped.
                        resultLauncher?.launch(
                            Intents.createIntent(
                                this@LoginActivity, CitiesActivity::class.java,
                                "denyClose" to denyClose,
                                "onlyCountries" to true,
                                "disableAnalytics" to true,
                                "countryPhoneCode" to countryPhoneCode
                            )
                        )
                    }
                }
            )
            transaction
                .replace(R.id.fragment_container, fragment)
                .commit()
        }
    }

    fun showCodeScreen(
        user: User?,
        countryInfo: CountryInfo?,
        phone: String?,
        smsCode: String?,
        sendCodeType: SendCodeType?,
        codeTypes: List<SendCodeType>?,
        lastFirebaseException: Exception?,
        codeResponse: CodeResponse?
    ) {
        kotlin.runCatching {
            toolbar?.apply {
                setNavigationIcon(R.drawable.back_button)
                setNavigationContentDescription(R.string.ChangePhoneNumber)
                // The toolbar back arrow only asks the code fragment to handle the back press and
                // ignores its result. Unlike onBackPressed, it never falls back to closing the
                // activity.
                setNavigationOnClickListener {
                    val fragment = supportFragmentManager.findFragmentById(R.id.fragment_container)
                    if (fragment is BackPressHandler) {
                        fragment.handleBackPress()
                    }
                }
            }
            supportFragmentManager
                .beginTransaction()
                .apply {
                    setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left)
                    replace(
                        R.id.fragment_container,
                        LoginCodeFragment.newInstance(
                            user,
                            countryInfo,
                            phone,
                            smsCode,
                            sendCodeType,
                            codeTypes,
                            codeResponse,
                            presenter.isRedirectToActivity,
                            object : LoginFlowListener {
                                override fun onRequiredProfileFields(requiredProfileFields: java.util.ArrayList<RequiredProfileField>) {
                                    showRequiredProfile(requiredProfileFields)
                                }

                                override fun onCodeRequired(
                                    info: CountryInfo?,
                                    phone: String?,
                                    codeTypes: MutableList<SendCodeType>?,
                                    exception: Exception?
                                ) {
                                    // Returning to the phone screen keeps the user and SMS code
                                    // this code screen was opened with, and forces denyClose false
                                    // and animate true.
                                    showPhoneFragment(user, info, false, phone, codeTypes, exception, smsCode, true)
                                }
                            }
                        )
                    )
                }
                .commit()
        }
    }

    fun showRequiredProfile(requiredProfileFields: java.util.ArrayList<RequiredProfileField>) {
        kotlin.runCatching {
            // The profile screen has no toolbar back arrow, so the user cannot leave it that way.
            toolbar?.navigationIcon = null
            supportFragmentManager
                .beginTransaction()
                .apply {
                    setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left)
                    replace(
                        R.id.fragment_container,
                        RequiredProfileFragment.newInstance(
                            requiredProfileFields,
                            object : RequiredProfileFragment.Callbacks {
                                override fun setLoading(isLoading: Boolean) {
                                    if (isLoading) {
                                        // Loading is shown with the loader through setCode, and
                                        // the saving message it is given is not displayed.
                                        setCode(getString(R.string.savingData), true)
                                    } else {
                                        reset()
                                    }
                                }

                                override fun onFinish() {
                                    // Three outcomes: redirect with the flag on opens address
                                    // search; redirect with the flag off sets RESULT_OK and opens
                                    // MainActivityV2; no redirect only sets RESULT_OK and closes.
                                    if (presenter.isRedirectToActivity) {
                                        if (presenter.isFlagEnabled) {
                                            // finish only marks this activity to close, so the
                                            // startActivity call below still runs from it. No
                                            // result is set on this branch.
                                            finish()
                                            val intent = Intent(
                                                this@LoginActivity,
                                                AddressSearchActivity::class.java
                                            )
                                            intent.putExtra("extraNavigateToMain", true)
                                            intent.putExtra("extraPointIndex", 0)
                                            intent.putExtra("extraShowNearDrivers", true)
                                            // The previous address extra is added only when the
                                            // presenter has a route point.
                                            presenter.routePoint?.let {
                                                intent.putExtra("extraPreviousAddress", it)
                                            }

                                            startActivity(intent)
                                        } else {
                                            setResult(RESULT_OK)
                                            finish()
                                            startActivity(
                                                Intent(
                                                    this@LoginActivity,
                                                    MainActivityV2::class.java
                                                )
                                            )
                                        }
                                    } else {
                                        // The caller that started login for a result receives
                                        // RESULT_OK with no data.
                                        setResult(RESULT_OK)
                                        finish()
                                    }
                                }
                            }
                        )
                    )
                }
                .commit()
        }
    }
}
