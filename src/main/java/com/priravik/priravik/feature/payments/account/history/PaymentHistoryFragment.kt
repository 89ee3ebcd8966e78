/*
 * Fragment that lists account movements for one payment method. newInstance puts the method in the
 * arguments under "payment_method", and onSaveInstanceState saves it under the same key. On
 * creation, onViewCreated reads it back, builds the list and asks the presenter for movements. The
 * presenter answers through showAccountMovements, which fills the adapter and hides the host's
 * progress. The host context must implement Callbacks, and onAttach checks this.
 */
package com.priravik.priravik.feature.payments.account.history

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.snackbar.Snackbar
import com.priravik.base.R
import com.priravik.base.binding.FragmentPaymentHistoryBinding
import com.priravik.priravik.map.animation.SpacingItemDecoration
import com.priravik.priravik.dialogs.BaseFragment
import com.priravik.priravik.di.Subscription2
import com.priravik.priravik.di.factory.PaymentHistoryModule
import com.priravik.priravik.util2.SnackbarFactory
import com.priravik.priravik.struct.AccountMovement
import com.priravik.priravik.struct.PaymentMethod
import com.priravik.priravik.ui.adapters.PaymentHistoryAdapter
import com.priravik.priravik.utils.typeface.TypefaceHelper
import javax.inject.Inject
import ru.priravik.tools.ui.PaddingItemDecoration

class PaymentHistoryFragment : BaseFragment(), PaymentHistoryView {
    /**
     * Assigned in onCreateView, so it must not be read before the view exists.
     */
    private lateinit var binding: FragmentPaymentHistoryBinding

    companion object {
        fun newInstance(paymentMethod: PaymentMethod?): PaymentHistoryFragment {
            return PaymentHistoryFragment().apply {
                // If paymentMethod is null, null is stored, and loadHistory later throws a
                // NullPointerException.
                arguments = bundleOf("payment_method" to paymentMethod)
            }
        }
    }

    @Inject
    lateinit var presenter: PaymentHistoryPresenter

    private var paymentMethod: PaymentMethod? = null
    private var adapter: PaymentHistoryAdapter? = null

    private var callbacks: Callbacks? = null
    private var subscription: Subscription2? = null

    private fun loadHistory() {
        callbacks?.setSubtitle(null)
        // Requires onViewCreated to have set paymentMethod with a non-null id, otherwise this
        // throws.
        presenter.getAccountMovements(paymentMethod!!.id!!)
    }

    override fun setViewsListeners() {
        super.setViewsListeners()
        with(binding.historyList) {
            layoutManager = LinearLayoutManager(context)
            // The adapter is also kept in a field so showAccountMovements can hand it the loaded
            // movements later.
            val historyAdapter = PaymentHistoryAdapter(context, null).also { this@PaymentHistoryFragment.adapter = it }
            setAdapterWithNotify(historyAdapter, false)
            setEmptyView(binding.emptyLayout.root)
            addItemDecoration(SpacingItemDecoration(context))
            // Converts 16dp to pixels for the current screen, e.g. 32 at density 2.0; toInt drops
            // any fraction.
            val vPadding16 = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics
            ).toInt()
            addItemDecoration(PaddingItemDecoration(0, vPadding16, 0))
        }
    }

    /**
     * The host's progress is hidden here as well as on success, so it does not stay visible after
     * a failure.
     */
    override fun onError(e: Exception?) {
        super.onError(e)
        callbacks?.hideProgress()
        showSnackbar(getString(R.string.ProgramErrorMsg), Snackbar.LENGTH_LONG)
    }

    override fun injectDependencies() {
        super.injectDependencies()
        // If component is null, nothing is injected, and presenter stays uninitialized.
        subscription = component?.inject(PaymentHistoryModule(this))
        subscription?.inject(this)
    }

    override fun showAccountMovements(accountMovements: List<AccountMovement>?) {
        // A null result leaves the list untouched, but progress is still hidden.
        if (accountMovements != null) {
            adapter?.addMovements(accountMovements)
        }
        callbacks?.hideProgress()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Failing at attach time stops a host without Callbacks before any loading starts.
        if (context is Callbacks) {
            callbacks = context
        } else {
            throw RuntimeException("Context must implement PaymentHistoryFragment.Callbacks")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentPaymentHistoryBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so that later null-safe calls do not reach a detached host.
        callbacks = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("payment_method", paymentMethod)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Saved state wins on recreation. On first creation the arguments are required, so a
        // fragment made without them throws here.
        paymentMethod = if (savedInstanceState == null) {
            arguments!!.getParcelable<PaymentMethod>("payment_method")
        } else {
            savedInstanceState.getParcelable<PaymentMethod>("payment_method")
        }
        binding.emptyLayout.text.setText(R.string.history_balance_empty)
        // The list must be set up and paymentMethod read before loadHistory, which needs both.
        setViewsListeners()
        loadHistory()
        TypefaceHelper.applyToViews(binding.emptyLayout.text)
    }

    override fun createSnackbar(message: String?, duration: Int): Snackbar? {
        // Falls back to the base snackbar when the factory returns null.
        return SnackbarFactory.makeSnackbar(binding.historyList, message, duration)
            ?: super.createSnackbar(message, duration)
    }

    interface Callbacks {
        fun setSubtitle(subtitle: String?)
        fun hideProgress()
    }
}
