/*
 * Shows the account replenishment screen and sends top-up requests through the presenter. In
 * onAttach the host must implement Callbacks and a result launcher is registered with
 * ActivityResultConsumer; injectDependencies then supplies the presenter and analytics. Once the
 * view exists, the screen loads replenishment info, and the presenter answers through
 * showReplenishmentInfo. A debounced click sends the entered sum with a fresh guid, and
 * showAcquiringResult opens the returned form URL either in WebViewActivity or in an external
 * viewer.
 */
package com.priravik.priravik.feature.payments.account.replenish

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.google.android.material.snackbar.Snackbar
import com.priravik.base.R
import com.priravik.base.binding.ReplenishAccountBinding as FragmentReplenishAccountBinding
import com.priravik.priravik.di.Subscription4 as Subscription
import com.priravik.priravik.di.factory.ReplenishObserver
import com.priravik.priravik.feature.other.web.WebViewActivity
import com.priravik.priravik.feature.payments.account.PaymentAccountActivity
import com.priravik.priravik.util2.AppUtils
import com.priravik.priravik.util2.SnackbarFactory
import com.priravik.priravik.analytics.ScreenAnalytics
import com.priravik.priravik.struct.AcquiringResponse
import com.priravik.priravik.struct.ReplenishmentInfo
import com.priravik.priravik.dialogs.BaseFragment
import com.priravik.priravik.helpers.listeners.DebouncedClickListener
import com.priravik.priravik.util.ViewUtils
import com.priravik.priravik.utils.typeface.TypefaceHelper
import javax.inject.Inject
import ru.priravik.tools.StringExtension

class ReplenishAccountFragment : BaseFragment(), ReplenishAccountView {

    /**
     * The host activity must implement this, because onAttach throws otherwise. setSubtitle(null)
     * runs before each info load, and hideProgress runs after every info response or error.
     */
    interface Callbacks {
        fun setSubtitle(subtitle: String?)
        fun hideProgress()
    }

    companion object {
        fun newInstance() = ReplenishAccountFragment()
    }

    @Inject
    lateinit var replenishAccountAnalytics: ScreenAnalytics
    @Inject
    lateinit var replenishAccountPresenter: ReplenishAccountPresenter

    /**
     * Created in onAttach and unregistered in onDetach. While it is null, the safe-call launch in
     * showAcquiringResult does nothing.
     */
    private var resultLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * Replaced on every debounced pay click and cleared by cancelBackgroundTasks.
     */
    private var guid: String? = null
    private var callbacks: Callbacks? = null
    private var subscription: Subscription? = null

    private lateinit var binding: FragmentReplenishAccountBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentReplenishAccountBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDetach() {
        super.onDetach()
        resultLauncher?.unregister()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        TypefaceHelper.applyTo(binding.replenishSum, binding.replenishDone, binding.replenishDescription)
        setViewsListeners()
        loadReplenishmentInfo()
    }

    override fun setViewsListeners() {
        super.setViewsListeners()
        binding.replenishDone.setOnClickListener(ReplenishClickListener())
    }

    override fun cancelBackgroundTasks() {
        super.cancelBackgroundTasks()
        guid = null
    }

    override fun injectDependencies() {
        super.injectDependencies()
        // The presenter and analytics fields are lateinit, so they can be used only after this
        // runs with a non-null component; with a null component both calls are skipped.
        subscription = component?.subscribe(ReplenishObserver(this))
        subscription?.inject(this)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Callbacks) {
            callbacks = context
        } else {
            throw RuntimeException("Context must implement ReplenishAccountFragment.Callbacks")
        }

        // Registered in onAttach so that it exists before the fragment is created, as
        // registerForActivityResult requires.
        resultLauncher = registerForActivityResult(
                ActivityResultContracts.StartActivityForResult(),
                ActivityResultConsumer
        )
    }

    private fun loadReplenishmentInfo() {
        callbacks?.setSubtitle(null)
        replenishAccountPresenter.getReplenishmentInfo()
    }

    override fun createSnackbar(message: String?, duration: Int): Snackbar? {
        return SnackbarFactory.makeSnackbar(binding.replenishPanel, message, duration)
                ?: super.createSnackbar(message, duration)
    }

    private fun setProgressVisible(visible: Boolean) {
        // The host activity is touched only while the fragment is attached, so calls that arrive
        // after detaching are ignored.
        if (lifecycleActivity != null && isAdded) {
            (lifecycleActivity as PaymentAccountActivity?)?.setProgressVisible(visible)
        }
    }

    override fun onError(e: Exception?) {
        super.onError(e)
        // After the base error handling, the activity's progress flag is set to visible while the
        // host's own progress is hidden, matching the empty-info case in showReplenishmentInfo.
        setProgressVisible(true)
        callbacks?.hideProgress()
    }

    override fun showAcquiringResult(response: AcquiringResponse?) {
        // An error message is shown even when a form URL is also present, so both the snackbar and
        // the navigation can happen for one response.
        if (!response?.errorMessage.isNullOrBlank()) {
            showSnackbar(response?.errorMessage, Snackbar.LENGTH_SHORT)
        }
        if (response != null && !response.formUrl.isNullOrBlank()) {
            // Only an explicit true opens the in-app web view. A null or false inside flag with a
            // URL present opens an external ACTION_VIEW instead.
            if (response.inside == true) {
                val intent = Intent(context, WebViewActivity::class.java)
                intent.putExtra("web_url", response.formUrl)
                intent.putExtra("post_params", response.postParameter)
                intent.putExtra("replenishment", true)
                resultLauncher?.launch(intent)
            } else {
                // If no activity can handle the URL, startActivity throws, and the generic error
                // snackbar is shown instead of a crash.
                runCatching {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(response.formUrl)))
                }.onFailure {
                    showSnackbar(getString(R.string.error), Snackbar.LENGTH_SHORT)
                }
            }
        }
    }

    override fun showReplenishmentInfo(response: ReplenishmentInfo?) {
        // Only a non-blank hint shows the input panel and turns progress off. A null response, or
        // a hint of "" or spaces, hides the panel (or leaves it untouched when the response is
        // null) and keeps progress visible.
        var progressVisible = true
        if (response != null) {
            if (!response.hint.isNullOrBlank()) {
                ViewUtils.show(binding.replenishPanel)
                binding.replenishSum.hint = response.hint
                binding.replenishSum.setCurrency(response.currency)
                progressVisible = false
            } else {
                ViewUtils.hide(binding.replenishPanel)
            }
            // A null text becomes an empty description rather than leaving the old text in place.
            binding.replenishDescription.text = StringExtension.fromHtml(response.text ?: "")
        }
        setProgressVisible(progressVisible)
        callbacks?.hideProgress()
    }

    /**
     * Clicks that come sooner than the interval passed to DebouncedClickListener are dropped,
     * which keeps a double tap from sending two payment requests.
     */
    private inner class ReplenishClickListener : DebouncedClickListener(1000L) {
        override fun onDebouncedClick(view: View?) {
            val sum = binding.replenishSum.getDigits(true)
            // Each accepted click gets its own guid, which is stored on the fragment and sent with
            // that request.
            val newGuid = AppUtils.generateGuid()
            guid = newGuid
            replenishAccountPresenter.acquiringAddPay(sum, newGuid)
            replenishAccountAnalytics.onOpen()
        }
    }

}
