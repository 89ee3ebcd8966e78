/*
 * Shows payment methods in a bottom-sheet dialog that a presenter fills in through the
 * PaymentsPanelView callbacks after getting the fragment arguments in onCreate. Tapping a method
 * tracks it, reports it to the listener and dismisses; if the panel closes without a tap,
 * onDestroy reports the presenter's current selection instead, then signals dismissal. Info taps
 * open PaymentAccountActivity through a launcher registered in onAttach, and any result from it is
 * passed to the presenter. The loader container and the list change height through ValueAnimators
 * kept in fields, so each new run can cancel the previous one.
 */
package com.priravik.priravik.payments.panel

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.priravik.base.R
import com.priravik.priravik.analytics.PaymentTracker
import com.priravik.priravik.di.PaymentsFragmentComponent
import com.priravik.priravik.di.factory.PaymentsFragmentModule
import com.priravik.priravik.dialogs.BottomSheetFragment
import com.priravik.priravik.feature.payments.account.PaymentAccountActivity
import com.priravik.priravik.map.animation.SpacingItemDecoration
import com.priravik.priravik.struct.PaymentMethod
import com.priravik.priravik.ui.adapters.PaymentMethodsAdapter
import com.priravik.priravik.util.ViewUtils

import javax.inject.Inject

class PaymentsPanelFragment : BottomSheetFragment(), PaymentsPanelView, PaymentMethodsAdapter.Listener {

    companion object {
        fun newInstance(
            listener: Listener?,
            tripId: Long?,
            method: PaymentMethod?,
            selectedTariffs: ArrayList<Int>
        ): PaymentsPanelFragment {
            // The listener is stored on the instance, not in the arguments bundle; tripId is
            // written only when non-null, so a missing key means no trip, while method is stored
            // even when null.
            val df = PaymentsPanelFragment()
            df.setListener(listener)
            val args = Bundle()
            tripId?.let { args.putLong("extraTripId", it) }
            args.putParcelable("extraSelectedPaymentMethod", method)
            args.putIntegerArrayList("extraSelectedTariffs", selectedTariffs)
            df.arguments = args
            return df
        }
    }

    interface Listener {
        fun onPaymentMethodChosen(method: PaymentMethod?)
        fun onPanelDismissed()
    }

    @Inject
    lateinit var paymentsPanelPresenter: PaymentsPanelPresenter

    @Inject
    lateinit var paymentsAnalytics: PaymentTracker

    private var listener: Listener? = null
    lateinit var paymentsFragmentComponent: PaymentsFragmentComponent
    private lateinit var contentView: View
    private var behavior: BottomSheetBehavior<View>? = null

    private var resultLauncher: ActivityResultLauncher<Intent>? = null
    private var loaderContainer: FrameLayout? = null


    private var recyclerView: RecyclerView? = null
    private var smallLoader: View? = null
    private var adapter: PaymentMethodsAdapter? = null

    private var listAnimator: ValueAnimator? = null
    private var loaderAnimator: ValueAnimator? = null

    /**
     * Set by onMethodClick so that onDestroy does not report a second, fallback choice.
     */
    private var paymentSelected: Boolean = false

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    override fun initComponent() {
        super.initComponent()
        // The subcomponent must be built before inject; the presenter and tracker are lateinit, so
        // touching them before this runs throws UninitializedPropertyAccessException.
        paymentsFragmentComponent = component.plus(PaymentsFragmentModule(this))
        paymentsFragmentComponent.inject(this)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registration happens in onAttach, before the fragment is created, as the Activity Result
        // API requires; the callback ignores the result code and data and always notifies the
        // presenter.
        resultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            ActivityResultCallback<ActivityResult> {
                paymentsPanelPresenter.onPaymentAccountResult()
            })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)

        // The layout is inflated here with no parent so that setupDialog can later install it as
        // the dialog's content.
        contentView = View.inflate(context, R.layout.fragment_payment_methods_panel, null)
        recyclerView = contentView.findViewById(R.id.rvPayments)
        loaderContainer = contentView.findViewById(R.id.flLoaderContainer)
        smallLoader = contentView.findViewById(R.id.pbSmallLoader)

        recyclerView?.addItemDecoration(SpacingItemDecoration(requireContext()))
        recyclerView?.layoutManager = LinearLayoutManager(requireContext())
        adapter = PaymentMethodsAdapter(requireContext(), this, null)

        recyclerView?.adapter = adapter

        // Remember the loader's original height for the show/hide animation
        loaderContainer?.apply {
            // If layoutParams is null the tag stays null, and every later read of it as Int falls
            // back to 0.
            tag = layoutParams?.let { it.height }
        }

        // The views are wired before the presenter gets this view, so callbacks it makes during
        // init find a list and loader to update.
        paymentsPanelPresenter.init(arguments, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // selectedPaymentMethod is still read below, after destroy(), when no method was tapped.
        paymentsPanelPresenter.destroy()
        behavior?.removeBottomSheetCallback(bottomSheetCallback)
        // Closing by drag or back still reports the presenter's current selection, which may be
        // null.
        if (!paymentSelected) {
            listener?.onPaymentMethodChosen(paymentsPanelPresenter.selectedPaymentMethod)
        }
        listener?.onPanelDismissed()
    }

    override fun onDetach() {
        super.onDetach()
        // onDestroy runs before onDetach, so the listener is still set when onDestroy reports to
        // it.
        listener = null
        resultLauncher?.unregister()
    }

    @SuppressLint("RestrictedApi")
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        dialog.setContentView(contentView)
        // The behavior belongs to the container that setContentView placed contentView into.
        behavior = BottomSheetBehavior.from(contentView.parent as View)
        behavior?.apply {
            setFitToContents(true)
            // With collapsing skipped and hiding allowed, dragging down goes to STATE_HIDDEN,
            // which bottomSheetCallback turns into a dismissal.
            setSkipCollapsed(true)
            setHideable(true)
            addBottomSheetCallback(bottomSheetCallback)
        }
        // The sheet is expanded 200 ms later, and only if isActive() is still true by then.
        contentView.postDelayed({
            if (isActive()) {
                behavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
            }
        }, 200)
    }

    private fun toggleLoader(show: Boolean, animate: Boolean) {
        // cancel() also triggers the old animator's onAnimationEnd, so an interrupted hide
        // finishes its hide-and-restore step before the new values are applied.
        loaderAnimator?.apply {
            cancel()
        }
        if (animate) {
            val fromHeight: Int
            val toHeight: Int
            // Showing starts at height 0 and grows to the saved height; with a tag of 120, the
            // height animates 0 to 120 over 200 ms.
            if (show) {
                loaderContainer?.layoutParams?.height = 0
                toHeight = loaderContainer?.tag as? Int ?: 0
                ViewUtils.show(loaderContainer)
                fromHeight = 0
            } else {
                // Hiding first restores the saved height, so the shrink starts from the full size,
                // such as 120 down to 0.
                loaderContainer?.layoutParams?.let {
                    it.height = loaderContainer?.tag as? Int ?: 0
                }
                // The height is read back after being set, giving 0 when layoutParams is null.
                fromHeight = loaderContainer?.layoutParams?.height ?: 0
                toHeight = 0
            }

            loaderAnimator = ValueAnimator.ofInt(fromHeight, toHeight)
            loaderAnimator?.apply {
                interpolator = androidx.interpolator.view.animation.LinearOutSlowInInterpolator()
                duration = 200
                addUpdateListener {
                    loaderContainer?.layoutParams?.height = it.animatedValue as Int
                    loaderContainer?.requestLayout()
                }
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animator: Animator) {
                        if (show) {
                            ViewUtils.show(loaderContainer)
                        } else {
                            ViewUtils.hide(loaderContainer)
                            // After hiding, the saved height is restored so that a later show,
                            // animated or not, has the full size again.
                            loaderContainer?.apply {
                                layoutParams?.height = tag as? Int ?: 0
                                requestLayout()
                            }
                        }
                    }
                })
                start()
            }

        } else {
            // Without animation only visibility changes; the current height is left as it is.
            if (show) {
                ViewUtils.show(loaderContainer)
            } else {
                ViewUtils.hide(loaderContainer)
            }
        }
    }

    private fun animateRecyclerView(animate: Boolean) {
        if (animate) {
            recyclerView?.apply {
                // MeasureSpec value 0 is UNSPECIFIED, so this measures the list's natural height;
                // for example, three 80 px rows give 240.
                measure(0, 0)
                val targetHeight = measuredHeight
                layoutParams?.height = 0
                requestLayout()
                ViewUtils.show(this)

                listAnimator?.apply {
                    cancel()
                }
                // The height grows from 0 to the measured value over the platform's long animation
                // time.
                listAnimator = ValueAnimator.ofInt(0, targetHeight)
                listAnimator?.apply {
                    interpolator = androidx.interpolator.view.animation.LinearOutSlowInInterpolator()
                    duration = this@PaymentsPanelFragment.resources.getInteger(android.R.integer.config_longAnimTime).toLong()

                    addUpdateListener {
                        recyclerView?.apply {
                            layoutParams?.height = it.animatedValue as Int
                            requestLayout()
                        }

                    }
                    addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animator: Animator) {
                            recyclerView?.apply {
                                // -2 is WRAP_CONTENT, so after the animation the list resizes
                                // freely as items change.
                                layoutParams?.height = -2
                                requestLayout()
                            }
                        }
                    })
                    start()
                }
            }
        } else {
            ViewUtils.show(recyclerView)
        }
    }

    override fun showPaymentMethods(methods: List<PaymentMethod>?) {
        // Animates only on the first fill: the adapter was empty or absent, the new list has
        // items, and the loader is visible. A refresh of a list that already has items just shows
        // it.
        val animate = (adapter?.itemCount?.let { it == 0 } ?: true)
                && (methods?.let { it.size > 0 } ?: false)
                && ViewUtils.isVisible(loaderContainer)
        // The presenter's current selection is passed along so the adapter can mark it.
        adapter?.updateMethods(methods, paymentsPanelPresenter.selectedPaymentMethod)
        animateRecyclerView(animate)
    }

    override fun showEmptyState() {
        // The loader animates open only when the list already holds items; with an empty adapter
        // it appears at once.
        val animate = (adapter?.itemCount ?: 0) != 0
        toggleLoader(true, animate)
    }

    override fun onInfoClick(method: PaymentMethod) {
        val intent = Intent(requireActivity(), PaymentAccountActivity::class.java)
        intent.putExtra("payment_method", method)
        resultLauncher?.launch(intent)
    }

    override fun onMethodClick(method: PaymentMethod) {
        // The flag is set before dismiss(), so the onDestroy that follows skips the fallback
        // report.
        paymentsAnalytics.trackPaymentSelected(method)
        paymentSelected = true
        listener?.onPaymentMethodChosen(method)
        dismiss()
    }

    override fun hideProgress() {
        // The loader collapse is always animated, whatever the adapter holds.
        toggleLoader(false, true)
        ViewUtils.hide(smallLoader)
    }

    override fun showContent() {
        // Only smallLoader is affected; the list and the loader container are left alone.
        ViewUtils.show(smallLoader)
    }

    override fun close() {
        dismiss()
    }

    /**
     * Created when the fragment is constructed, so it exists before setupDialog adds it and
     * onDestroy removes it.
     */
    private val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                // dismissAllowingStateLoss does not throw if the state was already saved, which a
                // drag-to-hide can happen after.
                dismissAllowingStateLoss()
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
        }
    }
}
