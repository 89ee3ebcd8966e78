/*
 * Shows route points in a bottom sheet and reports the tapped row's index to a listener.
 * newInstance stores the points under "extraPoints" in the arguments. onCreate inflates the layout
 * and builds the adapter from those points, and setupDialog later puts that same view into the
 * dialog and configures its BottomSheetBehavior. Points whose meta type is "delivery" stay in the
 * adapter but are drawn collapsed, so positions still match the list passed in. Hiding the sheet
 * dismisses the fragment, and the callback is removed again in onDestroy.
 */
package com.priravik.priravik.feature.main.favorites

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.priravik.base.R
import com.priravik.base.binding.FavoriteAddressBinding
import com.priravik.priravik.dialogs.BottomSheetFragment
import com.priravik.priravik.struct.route_meta.RoutePoint
import com.priravik.priravik.ui.adapters.RoutePointAdapter
import com.priravik.priravik.util.ViewUtils
import com.priravik.priravik.utils.typeface.TypefaceHelper

class ExtraPointsDialog : BottomSheetFragment() {

    private var listener: OnPointSelectedListener? = null

    /**
     * Inflated in onCreate because setupDialog needs binding.root as the dialog content.
     */
    private lateinit var binding: FavoriteAddressBinding

    /**
     * Swiping the sheet to hidden dismisses the fragment; dismissAllowingStateLoss lets that
     * dismissal go through even after state has been saved.
     */
    private val bottomSheetCallback: BottomSheetBehavior.BottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
        }

        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismissAllowingStateLoss()
            }
        }
    }
    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
        val inflater = LayoutInflater.from(context)
        binding = FavoriteAddressBinding.inflate(inflater, null, false)
        // A non-null saved-state bundle is read in place of the arguments.
        val arguments = savedInstanceState ?: arguments
        val points: ArrayList<RoutePoint>? =
            arguments?.getParcelableArrayList("extraPoints")
        // newInstance leaves the key out for a null or empty list, so such a dialog closes itself
        // at once.
        if (points.isNullOrEmpty()) {
            dismissAllowingStateLoss()
        } else {
            binding.rvPoints.layoutManager = LinearLayoutManager(requireContext())
            binding.rvPoints.adapter = ExtraPointsAdapter(
                requireContext(),
                points.toList(),
                object : RoutePointAdapter.EmptyCallbacks() {
                    // position indexes the full list, delivery rows included, so it matches an
                    // index into the routePoints given to newInstance.
                    override fun onItemClick(position: Int, title: String, locked: Boolean?) {
                        dismissAllowingStateLoss()
                        listener?.onPointSelected(position)
                    }
                })
        }
        TypefaceHelper.applyTypeface(binding.tvTitle)
    }

    override fun onDestroy() {
        super.onDestroy()
        bottomSheetBehavior?.removeBottomSheetCallback(bottomSheetCallback)
    }

    override fun onDetach() {
        super.onDetach()
        // After detach, a row click no longer reaches the previous listener.
        listener = null
    }

    fun setListener(listener: OnPointSelectedListener?) {
        this.listener = listener
    }

    @SuppressLint("RestrictedApi")
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        dialog.setContentView(binding.root)
        // After setContentView, the root's parent is the sheet container that carries the
        // behavior.
        val bottomSheetBehavior = BottomSheetBehavior.from(binding.root.parent as View)
        bottomSheetBehavior.setFitToContents(true)
        // Because the collapsed state is skipped, a downward swipe from expanded goes straight to
        // hidden, which triggers the dismissal in bottomSheetCallback.
        bottomSheetBehavior.setSkipCollapsed(true)
        bottomSheetBehavior.setHideable(true)
        bottomSheetBehavior.addBottomSheetCallback(bottomSheetCallback)
        this.bottomSheetBehavior = bottomSheetBehavior
        // Expansion runs 200 ms later, and only if isActive() still holds.
        binding.root.postDelayed({
            if (isActive()) {
                this.bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
            }
        }, 200)
    }

    /**
     * The superclass receives a mutable copy, while points2 keeps the list as given for the
     * lookups in onBindViewHolder.
     */
    private class ExtraPointsAdapter(
        context: Context,
        points: List<RoutePoint>,
        callbacks: RoutePointAdapter.Callbacks
    ) : RoutePointAdapter(context, points.toMutableList(), callbacks, false) {

        private val points2: List<RoutePoint>

        init {
            this.points2 = points
        }

        override fun onBindViewHolder(holder: RoutePointAdapter.PointViewHolder, position: Int) {
            val point = points2.getOrNull(position)
            // Delivery rows are collapsed to zero height rather than removed, which keeps adapter
            // positions aligned with the source list.
            if (point?.meta != null && point.meta?.type == "delivery") {
                ViewUtils.hide(holder.itemView)
                holder.itemView.layoutParams.height = 0
                holder.itemView.requestLayout()
                return
            } else {
                // A recycled holder may come from a collapsed delivery row, so its height and
                // visibility are reset before binding.
                holder.itemView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                holder.itemView.requestLayout()
                ViewUtils.show(holder.itemView)
            }
            super.onBindViewHolder(holder, position)
            if (holder is RoutePointAdapter.RoutePointViewHolder) {
                // These are hidden after the base binding runs, so whatever state it gave the
                // comment area and delete button is overridden in this dialog.
                ViewUtils.hide(holder.commentLayout)
                ViewUtils.hide(holder.deleteButton)
            }
        }
    }

    interface OnPointSelectedListener {
        fun onPointSelected(index: Int)
    }

    companion object {

        /**
         * The points are copied into a new ArrayList for the Bundle; the listener is held only on
         * the instance, not in the arguments.
         */
        fun newInstance(
            listener: OnPointSelectedListener?,
            routePoints: List<RoutePoint>?
        ): ExtraPointsDialog {
            val dialog = ExtraPointsDialog()
            dialog.setListener(listener)
            val args = Bundle()
            if (!routePoints.isNullOrEmpty()) {
                args.putParcelableArrayList(
                    "extraPoints",
                    ArrayList(routePoints)
                )
            }
            dialog.arguments = args
            return dialog
        }
    }
}
