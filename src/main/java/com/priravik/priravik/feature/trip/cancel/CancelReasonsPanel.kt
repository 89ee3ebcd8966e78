/*
 * Bottom-sheet dialog that lists cancellation reasons for a trip and reports the user's choice to
 * a host through CancelReasonsPanelCallbacks. Injection fills the presenter, picture cache and
 * analytics, and then onCreate attaches the presenter with the fragment arguments that hold the
 * trip id. The presenter drives the panel through the CancelReasonsView methods: loading state,
 * the reason list, and an optional header with an action button. Each reason click waits for the
 * presenter's status, records an analytics event, forwards the reason unless it is the close item,
 * and then hides the sheet.
 */
package com.priravik.priravik.feature.trip.cancel

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.priravik.base.R
import com.priravik.priravik.account.PictureCache
import com.priravik.priravik.account.PictureDirectory
import com.priravik.priravik.dialogs.SlidePanelDialog
import com.priravik.priravik.analytics.OrderCancelEvents
import com.priravik.priravik.di.CancelReasonsPanelComponent
import com.priravik.priravik.di.factory.CancelReasonsModule
import com.priravik.priravik.struct.KeyValue
import com.priravik.priravik.ui.adapters.KeyValueAdapter
import com.priravik.priravik.util.gone
import com.priravik.priravik.util.invisible
import com.priravik.priravik.util.visible
import com.priravik.priravik.utils.typeface.TypefaceHelper
import javax.inject.Inject
import kotlinx.coroutines.launch

class CancelReasonsPanel : SlidePanelDialog(), CancelReasonsView {

    lateinit var cancelReasonsPanelComponent: CancelReasonsPanelComponent

    @Inject
    lateinit var cancelReasonsPanelPresenter: CancelReasonsPresenter

    @Inject
    lateinit var pictureCache: PictureCache

    @Inject
    lateinit var analytics: OrderCancelEvents

    /**
     * Host listener; it is null until setPanelCallbacks runs and again after onDetach, so every
     * call site uses safe calls.
     */
    private var callbacks: CancelReasonsPanelCallbacks? = null
    /**
     * Kept so that a new list animation can cancel one that is still running.
     */
    private var heightAnimator: ValueAnimator? = null

    companion object Factory {

        /**
         * A null trip id is stored as -1 under extraTripId, because a Bundle long cannot hold
         * null.
         */
        fun newInstance(tripId: Long?) = CancelReasonsPanel().apply {
            arguments = Bundle().apply {
                putLong("extraTripId", tripId ?: -1L)
            }
        }
    }

    interface CancelReasonsPanelCallbacks {

        fun onReasonClicked(reason: KeyValue)
        fun onDismissed()
        fun onHeaderAction(action: HeaderAction, data: Any?)
    }

    override fun initComponent() {
        super.initComponent()
        // Extends the inherited component with a module bound to this panel as the view; inject
        // then fills the three lateinit fields, which throw if they are read before this runs.
        cancelReasonsPanelComponent = component.plus(
            CancelReasonsModule(requireContext(), this)
        )
        cancelReasonsPanelComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter receives the raw arguments, so it reads the trip id that newInstance
        // stored.
        cancelReasonsPanelPresenter.attach(this, arguments)
        title.setText(R.string.selectCancelReason)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Copies the arguments, including extraTripId, into the saved state before the superclass
        // writes its own entries.
        arguments?.let { args -> outState.putAll(args) }
        super.onSaveInstanceState(outState)
    }

    override fun showLoading() {
        progress.visible()
    }

    override fun hideLoading() {
        progress.gone()
    }

    override fun showCancelReasons(reasons: List<KeyValue>?) {
        // The list always ends with a "close" item that only hides the panel
        val data = ArrayList<KeyValue>().also {
            reasons?.also { retrievedReasons -> it.addAll(retrievedReasons) }
            it.add(KeyValue("close", getString(R.string.back)))
        }

        // Animates only when there is no adapter yet or the current one is empty. Every list
        // includes the close item, so the first call animates. A later call with three reasons
        // (four items shown) replaces the list without animation.
        val animate = if (recyclerView.adapter != null) recyclerView.adapter?.itemCount == 0 else true
        updateReasons(data, animate)
    }

    override fun showHeader(
        iconUrl: String?,
        title: String,
        subtitle: String,
        button: String,
        type: HeaderAction,
        data: Any?
    ) {

        // Clears any earlier header so that repeated calls leave only one header in the container.
        hideSpeedUp()

        val view = View.inflate(context, R.layout.view_cancel_reason_header, null)

        val ivIcon = view.findViewById<ImageView>(R.id.ivIcon)
        val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        val tvSubtitle = view.findViewById<TextView>(R.id.tvSubtitle)
        val bAction = view.findViewById<Button>(R.id.bAction)

        TypefaceHelper.applyBold(tvTitle)
        TypefaceHelper.applyRegular(bAction, tvSubtitle)

        tvTitle?.text = title
        tvSubtitle?.text = subtitle
        bAction?.text = button

        // With no URL, or when the cache returns no bitmap, the icon is made invisible rather than
        // gone, so its space stays in the layout.
        if (!iconUrl.isNullOrEmpty()) {
            pictureCache.getOrDownloadPicture(iconUrl, PictureDirectory.PRIMARY)?.run {
                ivIcon.setImageBitmap(this)
                ivIcon.visible()
            } ?: ivIcon.invisible()
        } else {
            ivIcon.invisible()
        }

        // Hides the sheet before calling the host, and passes the header's action type and data
        // through unchanged.
        bAction?.setOnClickListener {
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
            callbacks?.onHeaderAction(type, data)
        }

        customHeaderContainer.addView(view)
    }

    override fun hideSpeedUp() {
        customHeaderContainer.removeAllViews()
    }

    private fun updateReasons(data: List<KeyValue>, animate: Boolean) {
        // Each update builds a new adapter rather than changing the old one.
        recyclerView.adapter = KeyValueAdapter(data, object : KeyValueAdapter.OnKeyValueClickListener {
            override fun onKeyValueClick(item: KeyValue) {
                // The coroutine waits for loadStatus before tracking, so the event carries that
                // status, which may be null. Only after that is the choice forwarded and the sheet
                // hidden.
                launch {
                    val status = cancelReasonsPanelPresenter.loadStatus()
                    analytics.trackOrderCancel(item, status)
                    // The close item only closes the panel and never reaches the host.
                    if (item.key != "close") callbacks?.onReasonClicked(item)
                    bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
                }
            }

        })
        // Without animation, the list simply becomes visible at its current layout height.
        if (!animate) {
            recyclerView.visible()
            return
        } else {
            progress.gone()
        }

        // Expands the list from zero height up to its measured height
        recyclerView.measure(0, 0)
        val targetHeight = recyclerView.measuredHeight
        val lp = recyclerView.layoutParams
        // The list is collapsed to zero before it is shown, so the animation starts from an empty
        // height.
        lp.height = 0
        recyclerView.requestLayout()
        recyclerView.visible()

        // Cancelling the previous animator keeps two animators from writing the same layout
        // height.
        heightAnimator?.cancel()
        heightAnimator = ValueAnimator.ofInt(0, targetHeight)
        heightAnimator?.run {
            interpolator = androidx.interpolator.view.animation.LinearOutSlowInInterpolator()
            duration = resources.getInteger(android.R.integer.config_longAnimTime).toLong()
            addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(animation: ValueAnimator) {
                    val lp = recyclerView.layoutParams
                    lp.height = animation.animatedValue as Int
                    recyclerView.requestLayout()
                }
            })
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    val lp = recyclerView.layoutParams
                    // Going back to WRAP_CONTENT lets later content changes resize the list
                    // instead of leaving it fixed at the final animated height.
                    lp.height = LinearLayout.LayoutParams.WRAP_CONTENT
                    recyclerView.requestLayout()
                }
            })
            start()
        }
    }

    fun setPanelCallbacks(callbacks: CancelReasonsPanelCallbacks?) {
        this.callbacks = callbacks
    }

    override fun onError(ex: Exception?) {
        super.onError(ex)
        // After the superclass handles the error, the host is told the panel is going away and the
        // sheet is hidden.
        callbacks?.onDismissed()
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
    }

    override fun onDetach() {
        // Dropping the listener here stops the panel from calling, or holding on to, a host it is
        // no longer attached to.
        setPanelCallbacks(null)
        super.onDetach()
    }
}
