/*
 * Screen for entering and activating a promo code, listing bonus promos and showing the user's own
 * shareable promo code. Android lifecycle calls drive it: onAttach takes the host as BackListener
 * and registers the login result launcher. onViewCreated builds views and listeners, calls display
 * and passes the deep-link Uri to the presenter. onStart subscribes to pictureCache and calls
 * display again. display switches between a login prompt and the code field based on authorization
 * and asks the presenter for the user's promo. The presenter answers through the PremiumView
 * callbacks such as showPromos, showMyPromo, showActivationResult and fillPromoCode.
 */
package com.priravik.priravik.feature.premium

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.InputFilter
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.snackbar.Snackbar
import com.priravik.base.R
import com.priravik.base.binding.PremiumProgramBinding as FragmentPremiumProgramBinding
import com.priravik.priravik.analytics.PromoCodeAnalytics
import com.priravik.priravik.di.PremiumSubscription
import com.priravik.priravik.di.factory.PremiumModule
import com.priravik.priravik.dialogs.BaseFragment
import com.priravik.priravik.feature.login.LoginActivity
import com.priravik.priravik.feature.main.BackPressHandler
import com.priravik.priravik.account.AlertDialogContract
import com.priravik.priravik.helpers.listeners.DebouncedClickListener
import com.priravik.priravik.map.animation.DividerItemDecoration
import com.priravik.priravik.struct.ActivatePromoCodeResponse
import com.priravik.priravik.struct.SharePromoResponse
import com.priravik.priravik.struct.SharePromoResponseEx
import com.priravik.priravik.util.DefaultValues
import com.priravik.priravik.util.ViewUtils
import com.priravik.priravik.util2.AppUtils
import com.priravik.priravik.util2.SnackbarFactory
import com.priravik.priravik.util2.dpToPx
import com.priravik.priravik.utils.typeface.TypefaceHelper
import javax.inject.Inject
import kotlinx.coroutines.launch
import ru.priravik.tools.AbsTextWatcher
import ru.priravik.tools.ViewExtension
import ru.priravik.tools.ui.PaddingItemDecoration

class PremiumProgramFragment : BaseFragment(), PremiumView, AlertDialogContract, BackPressHandler {

    /**
     * Implemented by the host; picked up in onAttach only when the attaching context implements
     * it.
     */
    interface BackListener {
        fun onBackClicked()
    }

    /**
     * Stays null when the host is not a BackListener, so back-navigation calls then do nothing.
     */
    private var listener: BackListener? = null

    /**
     * Holds the subcomponent built in injectDependencies; if component is null, inject never runs
     * and reading the lateinit presenter or analytics fields throws
     * UninitializedPropertyAccessException.
     */
    private var subscription: PremiumSubscription? = null

    /**
     * The code is not trimmed, so only a truly empty field gets the input-code snackbar; a code of
     * spaces goes to the presenter.
     */
    private fun activatePromoCode() {

        val activationCode = binding.code.text.toString()

        if (activationCode.isEmpty()) {
            showSnackbar(getString(R.string.InputCodeMsg), Snackbar.LENGTH_SHORT)
            return
        }

        // The field stays disabled and the button stays swapped for the spinner until
        // showActivationResult restores them, which blocks edits and repeat submits while the
        // request runs.
        binding.code.isEnabled = false
        binding.codeActivate.visibility = View.INVISIBLE
        binding.activatingProgress.visibility = View.VISIBLE

        premiumPresenter.activatePromoCode(activationCode)
    }

    override fun showProgress() {
        binding.loader.progressBar.show(activity)
    }

    override fun initViews() {
        super.initViews()

        // The flag comes from newInstance; with no arguments it defaults to false and the toolbar
        // is shown.
        val hideToolbar = arguments?.getBoolean("extraHideToolbar", false) ?: false
        if (hideToolbar) {
            ViewUtils.hide(binding.toolBar)
        } else {
            ViewUtils.show(binding.toolBar)
            binding.toolBar.setTitle(R.string.premium_program)
            binding.toolBar.setNavigationIcon(R.drawable.back_button)
            binding.toolBar.setNavigationContentDescription(R.string.back)
            // The back arrow only notifies the host; the fragment does not pop itself.
            binding.toolBar.setNavigationOnClickListener { listener?.onBackClicked() }

            // Apply the typeface to the text views inside the toolbar
            val childCount = binding.toolBar.childCount
            for (i in 0..childCount) {
                val child = binding.toolBar.getChildAt(i)
                if (child is TextView) {
                    TypefaceHelper.applyTypeface(child)
                }
            }
        }

        val list = binding.bonusesList
        list.layoutManager = LinearLayoutManager(requireContext())

        val paddingVertical = requireContext().dpToPx(8)
        val paddingHorizontal = requireContext().dpToPx(8)
        // Both paddings are 8 dp converted to pixels for the current display density.
        list.addItemDecoration(PaddingItemDecoration(0, paddingVertical, paddingHorizontal))
        list.addItemDecoration(DividerItemDecoration(requireContext()))

        // Tapping a bonus opens its details screen and passes along the row view that was clicked.
        adapter = PremiumAdapter(object : PremiumAdapter.PremiumClickListener {
            override fun onItemClick(item: SharePromoResponseEx, transitionView: View) {
                PremiumDetailsActivity.start(requireActivity(), item, transitionView)
            }
        })

        list.adapter = adapter

        // AllCaps is appended to the layout's existing filters rather than replacing them, so
        // typed letters reach activatePromoCode already uppercased.
        binding.code.filters = binding.code.filters + InputFilter.AllCaps()

        TypefaceHelper.applyTypeface(binding.tvAuthTitle, binding.code, binding.codeActivate)

        TypefaceHelper.applyTypefaceToViews(binding.mypromoInfo, binding.mypromoCode,
                binding.mypromoShare, binding.mypromoLabel)
    }

    override fun setViewsListeners() {
        super.setViewsListeners()

        binding.code.addTextChangedListener(object : AbsTextWatcher() {

            // Starting from an empty string means the very first typed character counts as a
            // blank-to-filled change.
            private var previousText: String? = ""
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                // Fires onPromoCodeShown on each blank-to-filled change: typing A into an empty
                // field fires it, typing B after A does not, and clearing then retyping fires it
                // again; setText from fillPromoCode counts too.
                if (previousText.isNullOrBlank() && count > 0) {
                    promoCodeAnalytics.onPromoCodeShown(requireActivity().javaClass.simpleName)
                }

                previousText = s?.toString()
            }
        })
        binding.code.setOnEditorActionListener { v, actionId, event ->

            if (actionId == EditorInfo.IME_ACTION_SEND) {

                // A null event or ACTION_DOWN triggers activation once, and returning true
                // consumes the send action.
                if (event == null || event.action == KeyEvent.ACTION_DOWN) {
                    activatePromoCode()
                }

                true
            } else {
                false
            }
        }
        binding.code.setOnKeyListener { v, keyCode, event ->

            if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {

                // A hardware Enter sends both down and up events; only the down event activates,
                // so one press submits once, while both are consumed.
                if (event.action == KeyEvent.ACTION_DOWN) {
                    activatePromoCode()
                }

                true
            } else {
                false
            }
        }
        binding.codeActivate.setOnClickListener {

            // The same button acts as a login button when unauthorized; display sets its label to
            // match.
            if (premiumPresenter.isAuthorized()) {
                activatePromoCode()
            } else {
                promoCodeAnalytics.onLoginClick()
                openLoginScreen()
            }
        }
    }

    override fun showPromos(bonuses: List<SharePromoResponseEx>?) {
        binding.promoContent.visibility = View.VISIBLE
        binding.bonusesList.visibility = View.VISIBLE
        binding.mypromoContent.visibility = View.GONE
        // A null list leaves whatever the adapter already shows.
        if (bonuses != null) {
            adapter?.setPremiumList(bonuses)
        }
    }

    override fun fillPromoCode(promoCode: String?) {
        binding.code.setText(promoCode)
    }

    override fun showPromoCodeSheet() {
        // Delegates to handleBackPress, so the host is told to navigate back.
        handleBackPress()
    }

    override fun injectDependencies() {
        super.injectDependencies()

        // The module receives this fragment as its view, which is how the presenter calls back
        // into it.
        subscription = component
                ?.plus(PremiumModule(requireContext(), this))
                .also { it?.inject(this) }
    }

    override fun handleBackPress(): Boolean {
        listener?.onBackClicked()
        // Returns false after notifying the host, which reports the press as not consumed.
        return false
    }

    override fun showMyPromo(promo: SharePromoResponse?) {
        binding.promoContent.visibility = View.VISIBLE
        binding.bonusesList.visibility = View.GONE
        binding.mypromoContent.visibility = View.VISIBLE

        // A missing promo or blank code hides the share panel and shows the connection-error
        // snackbar.
        if (promo == null || promo.code.isNullOrBlank()) {
            binding.mypromoPanel.visibility = View.GONE
            showSnackbar(getString(R.string.ConnectionErrorMsg), Snackbar.LENGTH_SHORT)
        } else {

            // The prompt, or an empty one, is styled by AppUtils and stored as a spannable buffer.
            binding.mypromoInfo.setText(
                    AppUtils.buildPremiumText(requireContext(), DefaultValues.orEmpty(promo.prompt), 20),
                    TextView.BufferType.SPANNABLE
            )
            // The accessibility description substitutes the app name for the placeholder token
            // left in the displayed text.
            binding.mypromoInfo.contentDescription = binding.mypromoInfo.text.toString().replace("#maximpremrub#", getString(R.string.app_name))
            binding.mypromoCode.text = promo.code
            // The debounced listener guards against rapid repeat taps opening several share
            // choosers.
            binding.mypromoShare.setOnClickListener(object : DebouncedClickListener(1000) {
                override fun onDebouncedClick(v: View?) {
                    val share = Intent(Intent.ACTION_SEND)
                    share.type = "text/plain"
                    share.putExtra(Intent.EXTRA_TEXT, promo.shareText)
                    startActivity(Intent.createChooser(share, null))
                }
            })
            ViewExtension.setVisibility(binding.mypromoPanel, View.VISIBLE)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is BackListener) {
            this.listener = context
        }

        // Registered in onAttach, before the fragment starts, as the Activity Result API requires;
        // whatever the login result, display refreshes the auth-dependent views.
        resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            display()
        }
    }

    /**
     * Null until onAttach; unregistered in onDetach and replaced on the next attach.
     */
    private var resultLauncher: ActivityResultLauncher<Intent>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        // binding is assigned only here, so any method that touches it before onCreateView throws.
        binding = FragmentPremiumProgramBinding.inflate(inflater, container, false)
        return binding.root
    }

    private lateinit var binding: FragmentPremiumProgramBinding

    override fun onDetach() {
        super.onDetach()
        resultLauncher?.unregister()
    }

    override fun onStart() {
        super.onStart()
        // Picture callbacks are received only between onStart and onStop.
        pictureCache.addListener(this)
        // Calling display on each start makes the view pick up auth changes made while it was
        // stopped.
        display()
    }

    override fun onStop() {
        super.onStop()
        pictureCache.removeListener(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        promoCodeAnalytics.onPromoCodeOpen()
        initViews()
        setViewsListeners()
        display()
        // Passes the extraUri argument, or null when absent, to the presenter after the views are
        // ready.
        premiumPresenter.handleDeepLink(this, arguments?.getParcelable<Uri>("extraUri"))
    }

    private var adapter: PremiumAdapter? = null

    override fun hideProgress() {
        binding.loader.progressBar.hide(activity)
    }

    override fun display() {
        super.display()

        // Skips all view updates when the fragment is not active.
        if (!isActive()) {
            return
        }

        if (!premiumPresenter.isAuthorized()) {
            ViewUtils.hide(binding.tlCode)
            ViewUtils.show(binding.tvAuthTitle)
            binding.tvAuthTitle?.text = getString(R.string.promo_auth_text)
            binding.codeActivate?.text = getString(R.string.do_auth)
            binding.codeActivate?.contentDescription = getString(R.string.do_auth)
        } else {
            ViewUtils.show(binding.tlCode)
            ViewUtils.hide(binding.tvAuthTitle)
            binding.codeActivate?.text = getString(R.string.Activate)
            binding.codeActivate?.contentDescription = getString(R.string.Activate)
        }

        // Each display call, whether from onViewCreated, onStart or the login result, requests the
        // user's promo again.
        premiumPresenter.getMyPromo()
    }

    /**
     * Anchors snackbars to the code field, falling back to the base implementation when the
     * factory returns null.
     */
    override fun createSnackbar(message: String?, duration: Int) =
            SnackbarFactory.makeSnackbar(binding.code, message, duration)
                    ?: super.createSnackbar(message, duration)

    override fun onPictureLoaded() {

        // Redraws every row so newly loaded pictures show; activity is rechecked inside the
        // coroutine before touching the adapter.
        launch {
            if (isActive()) {
                adapter?.notifyDataSetChanged()
            }
        }
    }

    override fun showActivationResult(response: ActivatePromoCodeResponse?) {
        // The input controls are restored before the outcome is examined, so they come back on
        // success, failure and null alike.
        binding.codeActivate.visibility = View.VISIBLE
        binding.activatingProgress.visibility = View.INVISIBLE
        binding.code.isEnabled = true

        // A null response is handled as a connection error and reported to analytics as a
        // promo-code error.
        if (response == null) {
            showSnackbar(getString(R.string.ConnectionErrorMsg), Snackbar.LENGTH_SHORT)
            promoCodeAnalytics.onPromoCodeError(requireActivity().javaClass.simpleName)
            return
        }

        if (response.success) {
            promoCodeAnalytics.onPromoCodeSuccess(requireActivity().javaClass.simpleName)
            binding.code.setText("")
        }

        // A returned promo item opens its details screen; only without one is a non-blank server
        // message shown in a dialog.
        if (response.promoItem != null) {
            PremiumDetailsActivity.start(requireActivity(), response.promoItem!!, null)
        } else {

            if (!response.message.isNullOrBlank()) {
                showDialogWithMessage(this, response.message, true, getString(R.string.Ok), "", "", 1)
            }
        }
    }

    override fun openLoginScreen() {
        // Does nothing before onAttach has created the launcher; the login intent carries the same
        // extraUri argument this fragment received.
        resultLauncher?.let { launcher ->
            val intent = LoginActivity.createIntent(requireActivity(),
                    uri = arguments?.getParcelable<Uri>("extraUri"),
            )
            launcher.launch(intent)
        }
    }

    @Inject
    lateinit var premiumPresenter: PremiumPresenter

    @Inject
    lateinit var promoCodeAnalytics: PromoCodeAnalytics

    companion object {

        /**
         * Sets only the toolbar flag; extraUri is not put into the arguments here.
         */
        fun newInstance(hideToolbar: Boolean): PremiumProgramFragment =
                PremiumProgramFragment().apply {
                    arguments = Bundle().also {
                        it.putBoolean("extraHideToolbar", hideToolbar)
                    }
                }
    }
}
