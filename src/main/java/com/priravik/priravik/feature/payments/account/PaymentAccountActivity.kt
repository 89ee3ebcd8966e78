/*
 * Shows one payment method's account in a single fragment container, switching between details,
 * history, replenishment, info and premium program screens. The int in currentFragment picks the
 * screen: showCurrentFragment maps it to a show method that adds the fragment by tag only when it
 * is absent, then updateTitle sets the action bar. onCreate takes the payment method from the
 * presenter, the intent or saved state, and finishes when there is none. onStart calls onDisplay
 * once the user is authorized, which applies deep-link parameters first. Adding a card opens
 * WebViewActivity through a result launcher whose result shows a message or marks the details for
 * reload.
 */
package com.priravik.priravik.feature.payments.account

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.view.MenuItem
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.ActionBar
import com.google.android.material.snackbar.Snackbar
import com.priravik.base.R
import com.priravik.base.binding.ActivityPaymentAccountBinding
import com.priravik.priravik.analytics.PaymentTracker
import com.priravik.priravik.base.BaseActivity
import com.priravik.priravik.di.PaymentAccountComponent
import com.priravik.priravik.di.factory.PaymentAccountModule
import com.priravik.priravik.dialogs.PremialInfoFragment
import com.priravik.priravik.feature.other.web.WebViewActivity
import com.priravik.priravik.feature.payments.account.details.PaymentDetailsFragment
import com.priravik.priravik.feature.payments.account.history.PaymentHistoryFragment
import com.priravik.priravik.feature.payments.account.replenish.ReplenishAccountFragment
import com.priravik.priravik.feature.premium.PremiumProgramFragment
import com.priravik.priravik.struct.PaymentMethod
import com.priravik.priravik.util.ViewUtils
import com.priravik.priravik.util2.SnackbarFactory
import com.priravik.priravik.utils.typeface.TypefaceHelper
import com.priravik.priravik.utils.typeface.XCustomTypefaceSpan
import javax.inject.Inject

/**
 * Each fragment callback sets currentFragment and calls showCurrentFragment, so the screen, title
 * and saved state stay in step.
 */
class PaymentAccountActivity : BaseActivity(), PaymentAccountView, PaymentDetailsFragment.Callbacks, PaymentHistoryFragment.Callbacks, ReplenishAccountFragment.Callbacks {
    @Inject
    lateinit var paymentAccountPresenter: PaymentAccountPresenter

    @Inject
    lateinit var paymentsAnalytics: PaymentTracker

    /**
     * Looked up by tag on every read, so this is null whenever replace has swapped the details
     * fragment out; the result callback and onResume then skip the reload.
     */
    private val detailsFragment: PaymentDetailsFragment?
        get() = supportFragmentManager.findFragmentByTag(DETAILS) as PaymentDetailsFragment?

    private fun showDetails() {
        if (!isFinishing) {
            // Reusing the fragment found by tag keeps repeated onDisplay calls, one per authorized
            // onStart, from recreating it and losing its state.
            var detailsFragment = supportFragmentManager.findFragmentByTag(DETAILS) as PaymentDetailsFragment?
            if (detailsFragment == null) {
                // The !! leans on onCreate: a null payment method calls finish(), and the
                // isFinishing check above then keeps this branch from running.
                detailsFragment = PaymentDetailsFragment.newInstance(mPaymentMethod!!)
                supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.fragment_container, detailsFragment, DETAILS)
                    .commit()
            }
        }
    }

    private fun showHistory() {
        if (!isFinishing) {
            var historyFragment = supportFragmentManager.findFragmentByTag(HISTORY) as PaymentHistoryFragment?
            if (historyFragment == null) {
                historyFragment = PaymentHistoryFragment.newInstance(mPaymentMethod)
                supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.fragment_container, historyFragment, HISTORY)
                    .commit()
            }
        }
    }

    private fun showPremiumInfo() {
        if (!isFinishing) {
            var premialInfo = supportFragmentManager.findFragmentByTag(PREMIAL_INFO) as PremialInfoFragment?
            if (premialInfo == null) {
                premialInfo = PremialInfoFragment.newInstance(mPaymentMethod!!.bonusPrompt)
                supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.fragment_container, premialInfo, PREMIAL_INFO)
                    .commit()
            }
        }
    }

    private fun showPremiumProgram() {
        if (!isFinishing) {
            var fragment = supportFragmentManager.findFragmentByTag(PREMIUM_PROGRAM) as PremiumProgramFragment?
            if (fragment == null) {
                fragment = PremiumProgramFragment.newInstance(true)
                supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.fragment_container, fragment, PREMIUM_PROGRAM)
                    .commit()
            }
        }
    }

    private fun showReplenishment() {
        if (!isFinishing) {
            var replenishAccountFragment = supportFragmentManager.findFragmentByTag(REPLENISHMENT) as ReplenishAccountFragment?
            if (replenishAccountFragment == null) {
                replenishAccountFragment = ReplenishAccountFragment.newInstance()
                supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.fragment_container, replenishAccountFragment, REPLENISHMENT)
                    .commit()
            }
        }
    }

    private fun setupActionBar() {
        // The field is kept for updateTitle; the local copy below lets Kotlin smart-cast, which a
        // mutable property does not allow.
        actionBar = supportActionBar
        val actionBar = actionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
            actionBar.setHomeAsUpIndicator(R.drawable.back_button)
            actionBar.setHomeActionContentDescription(R.string.back)
        }
    }

    private var actionBar: ActionBar? = null

    /**
     * The details screen gets the account number as title and the description as subtitle; every
     * other screen, FRAGMENT_INFO included through else, gets a fixed title and an empty subtitle.
     */
    private fun updateTitle() {
        val actionBar = actionBar
        if (actionBar != null) {
            when (currentFragment) {
                FRAGMENT_DETAILS -> {
                    // For an id of 42 the template receives "42" as its argument.
                    actionBar.title = String.format(
                        getString(R.string.account_title_with_number_sign),
                        mPaymentMethod!!.id.toString()
                    )
                    // If the typeface lookup or the span fails, the subtitle falls back to the
                    // plain description.
                    try {
                        val sb = SpannableStringBuilder(mPaymentMethod!!.description)
                        val typeface = TypefaceHelper.getTypeface()
                        // The span runs from 0 to the full length, so the custom typeface covers
                        // the whole description.
                        sb.setSpan(XCustomTypefaceSpan("", typeface), 0, sb.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                        actionBar.subtitle = sb
                    } catch (e: Exception) {
                        e.printStackTrace()
                        actionBar.subtitle = mPaymentMethod!!.description
                    }
                }
                FRAGMENT_HISTORY -> {
                    actionBar.setTitle(R.string.history_balance_title)
                    actionBar.subtitle = ""
                }
                FRAGMENT_REPLENISHMENT -> {
                    actionBar.setTitle(R.string.account_replenishment)
                    actionBar.subtitle = ""
                }
                FRAGMENT_PREMIUM_PROGRAM -> {
                    actionBar.setTitle(R.string.premium_program)
                    actionBar.subtitle = ""
                }
                else -> {
                    actionBar.setTitle(R.string.info)
                    actionBar.subtitle = ""
                }
            }
            // Runs after every title change, so the toolbar shadow is shown whenever a screen is
            // displayed.
            setProgressVisible(true)
        }
    }

    private var mPaymentMethod: PaymentMethod? = null

    /**
     * Set when the web page returns OK without a message; while it is true, each onResume reloads
     * the details fragment. It also survives recreation through onSaveInstanceState.
     */
    private var needReloadMethods = false

    /**
     * Holds one of the FRAGMENT_* constants; an unknown value shows no fragment and gives the
     * generic info title.
     */
    private var currentFragment = FRAGMENT_DETAILS

    private fun showCurrentFragment() {
        if (!isFinishing) {
            // Clears any loader that setSubtitle put up before the next screen appears.
            hideLoader()
            when (currentFragment) {
                FRAGMENT_DETAILS -> showDetails()
                FRAGMENT_HISTORY -> showHistory()
                FRAGMENT_REPLENISHMENT -> showReplenishment()
                FRAGMENT_INFO -> showPremiumInfo()
                FRAGMENT_PREMIUM_PROGRAM -> showPremiumProgram()
            }
            updateTitle()
        }
    }

    fun setProgressVisible(show: Boolean) {
        // Toggles the toolbar shadow view that initViews stores.
        ViewUtils.setVisible(shadowView, show)
    }

    /**
     * The id is ignored; the history fragment is built from mPaymentMethod instead.
     */
    override fun onEditPaymentMethod(id: Int) {
        currentFragment = FRAGMENT_HISTORY
        showCurrentFragment()
    }

    override fun onReplenishClicked() {
        paymentsAnalytics.trackReplenish()
        currentFragment = FRAGMENT_REPLENISHMENT
        showCurrentFragment()
    }

    override fun createSnackbar(text: String?, aDuration: Int): Snackbar? {
        val snackbar = SnackbarFactory.makeSnackbar(binding.contentFrame, text, aDuration)
        // If the factory gives no snackbar for the content frame, the base activity builds one.
        return snackbar ?: super.createSnackbar(text, aDuration)
    }

    override fun onInfoSelected() {
        currentFragment = FRAGMENT_INFO
        showCurrentFragment()
    }

    override fun initViews() {
        super.initViews()
        initToolbar(binding.toolbar.toolbar)
        shadowView = binding.toolbar.toolbarShadow
        // The toolbar must become the support action bar before setupActionBar reads
        // supportActionBar, or the back arrow and title would not be set up.
        setSupportActionBar(toolbar)
        setupActionBar()
        setProgressBar(binding.loader.progressBar)
        val progressBar = progressBar
        // The progress bar starts hidden; showLoader and hideLoader control it afterwards.
        progressBar?.setShowing(false)
    }

    override fun onAddCardClicked() {
        currentFragment = FRAGMENT_PREMIUM_PROGRAM
        showCurrentFragment()
    }

    override fun setSubtitle(str: String?) {
        // The text goes to the loader, not to the action bar subtitle.
        showLoader(str)
    }

    private var resultLauncher: ActivityResultLauncher<Intent>? = null

    override fun onCardsChanged() {
        // Does nothing while resultLauncher is null, which is the case when onCreate stopped early
        // after setLayoutView failed.
        resultLauncher?.launch(Intent(this, WebViewActivity::class.java))
    }

    private var component: PaymentAccountComponent? = null
    override fun initHostConnection() {
        super.initHostConnection()
        // Injection fills the two @Inject fields; with a null appComponent nothing is injected and
        // those lateinit fields stay unset.
        component = appComponent?.plus(PaymentAccountModule(this))
        component?.inject(this)
    }

    override fun onBackPressed() {
        // Any screen other than details goes back to details; only from details does back leave
        // the activity.
        if (currentFragment == FRAGMENT_PREMIUM_PROGRAM ||
            currentFragment == FRAGMENT_REPLENISHMENT ||
            currentFragment == FRAGMENT_HISTORY ||
            currentFragment == FRAGMENT_INFO
        ) {
            currentFragment = FRAGMENT_DETAILS
            showCurrentFragment()
        } else {
            super.onBackPressed()
        }
    }

    private lateinit var binding: ActivityPaymentAccountBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPaymentAccountBinding.inflate(layoutInflater)
        // When the layout is not set, the rest of setup (launcher, payment method, views) is
        // skipped.
        if (!setLayoutView(binding.root)) {
            return
        }
        // Registered in onCreate because the Activity Result API requires registration before the
        // activity is started.
        resultLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { it ->
                if (it.resultCode == Activity.RESULT_OK) {
                    val data = it.data
                    if (data != null && data.hasExtra("message")) {
                        showSnackDefaults(data.getStringExtra("message"))
                        paymentsAnalytics.trackPayAdd()
                    } else {
                        needReloadMethods = true
                    }
                }
                detailsFragment?.reloadPaymentDetails()
            }

        paymentsAnalytics.trackAccountOpen()

        // On a fresh start the owned flag selects the presenter's default method and otherwise the
        // parceled extra; on recreation all three values come from the bundle.
        if (savedInstanceState == null) {
            mPaymentMethod = if (intent.hasExtra(EXTRA_OWNED_PAYMENT)) {
                paymentAccountPresenter.paymentMethod
            } else {
                intent.getParcelableExtra(EXTRA_PAYMENT_METHOD)
            }
        } else {
            mPaymentMethod = savedInstanceState.getParcelable(EXTRA_PAYMENT_METHOD)
            // If the key is missing, getInt returns 0, which is FRAGMENT_DETAILS.
            currentFragment = savedInstanceState.getInt(EXTRA_CURRENT_FRAGMENT)
            needReloadMethods = savedInstanceState.getBoolean(EXTRA_NEED_RELOAD_METHODS)
        }
        if (mPaymentMethod == null) {
            // Setup still continues after finish(); the isFinishing checks in the show methods
            // keep the null method from being used.
            finish()
        }

        initViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the callback registered in onCreate.
        resultLauncher?.unregister()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The toolbar's up arrow behaves exactly like the back button.
                onBackPressed()
                return true
            }

            else -> {}
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        if (needReloadMethods) {
            detailsFragment?.reloadPaymentDetails()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the same three values that onCreate restores.
        outState.putInt(EXTRA_CURRENT_FRAGMENT, currentFragment)
        outState.putParcelable(EXTRA_PAYMENT_METHOD, mPaymentMethod)
        outState.putBoolean(EXTRA_NEED_RELOAD_METHODS, needReloadMethods)
    }

    override fun onStart() {
        super.onStart()
        // Unauthorized starts show no fragment, because onDisplay is what calls
        // showCurrentFragment.
        if (authPresenter.isAuthorized()) {
            onDisplay()
        }
    }

    override fun hideProgress() {
        hideLoader()
    }

    override fun onDisplay() {
        super.onDisplay()
        if (intent != null) {
            if (intent.data != null) {
                // Deep link parameters select the screen to open
                val action = intent.data!!.getQueryParameter("action")
                // For example, action=account&history=1 opens history; action=account without a
                // history value leaves the current screen.
                if ("account" == action) {
                    val showHistory = intent.data!!.getQueryParameter("history")
                    if (!TextUtils.isEmpty(showHistory)) {
                        currentFragment = FRAGMENT_HISTORY
                    }
                }
                if ("addbankcard" == action) {
                    if (paymentAccountPresenter.canAddCard()) {
                        // The == true checks treat null flags as false, so the web page opens only
                        // for a current, owned method and only after the presenter reports loaded
                        // data.
                        if (mPaymentMethod!!.owned == true && mPaymentMethod!!.current == true) {
                            onCardsChanged()
                        }
                    }
                }

                // Clearing the data makes the link apply once; later onStart calls would otherwise
                // repeat it, for instance relaunching the card page.
                intent.data = null
            }
        }
        showCurrentFragment()
    }

    /**
     * Holds the extra keys, the fragment tags used by the show methods and the screen numbers
     * stored in currentFragment.
     */
    companion object Launcher {
        private const val EXTRA_PAYMENT_METHOD = "payment_method"
        private const val EXTRA_CURRENT_FRAGMENT = "current_fragment"
        private const val EXTRA_NEED_RELOAD_METHODS = "need_reload_methods"
        private const val EXTRA_OWNED_PAYMENT = "owned_payment"
        private const val DETAILS = "details"
        private const val HISTORY = "history"
        private const val PREMIAL_INFO = "premial_info"
        private const val PREMIUM_PROGRAM = "premium_program"
        private const val REPLENISHMENT = "replenishment"
        const val FRAGMENT_DETAILS = 0
        const val FRAGMENT_HISTORY = 1
        const val FRAGMENT_REPLENISHMENT = 2
        const val FRAGMENT_INFO = 3
        const val FRAGMENT_PREMIUM_PROGRAM = 4
        /**
         * Sets only the owned flag, so onCreate asks the presenter for the default payment method
         * instead of reading a parceled one.
         */
        fun createOwnedPaymentIntent(context: Context): Intent {
            val intent = Intent(context, PaymentAccountActivity::class.java)
            intent.putExtra(EXTRA_OWNED_PAYMENT, true)
            return intent
        }

        /** The account of the signed-in user (the side menu's non-cash item). */
        fun createIntent(context: Context): Intent = createOwnedPaymentIntent(context)
    }
}
