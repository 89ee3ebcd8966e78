/*
 * Provides a bottom-sheet dialog base with a title, a progress bar, a slot for a custom header and
 * a vertical list, all inflated once in onCreate and exposed for subclasses to fill. setupDialog
 * installs that view, takes the BottomSheetBehavior from the parent's CoordinatorLayout params and
 * registers a callback that dismisses the dialog when the sheet is hidden. Subclasses can read the
 * behavior only after setupDialog has run; before that it is null.
 */
package com.priravik.priravik.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.priravik.base.R
import com.priravik.priravik.utils.typeface.TypefaceHelper

open class SlidePanelDialog : BottomSheetFragment() {

    /**
     * Inflated in onCreate and handed to the dialog in setupDialog, so onCreate must run first.
     */
    lateinit var contentView: View
    lateinit var customHeaderContainer: ViewGroup
    lateinit var title: TextView
    lateinit var progress: ProgressBar
    lateinit var recyclerView: RecyclerView
    /**
     * Set only in setupDialog; stays null if the parent's layout params carry no behavior.
     */
    protected var bottomSheetBehavior: BottomSheetBehavior<*>? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Called in onCreate so the theme is in place before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)

        contentView = View.inflate(context, R.layout.fragment_slide_panel, null)
        customHeaderContainer = contentView.findViewById(R.id.customHeaderContainer)
        title = contentView.findViewById(R.id.panel_title)
        progress = contentView.findViewById(R.id.progress)
        recyclerView = contentView.findViewById(R.id.panel_list)
        recyclerView.layoutManager = LinearLayoutManager(contentView.context)

        TypefaceHelper.applyTypeface(title)
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)

        dialog.setContentView(contentView)
        // The parent exists only after setContentView, which is why this follows it; its
        // CoordinatorLayout params hold the sheet's behavior.
        val parent = contentView.parent as View
        val params = parent.layoutParams as CoordinatorLayout.LayoutParams
        bottomSheetBehavior = params.behavior as BottomSheetBehavior<*>?
        if (bottomSheetBehavior != null) {
            bottomSheetBehavior!!.addBottomSheetCallback(bottomSheetCallback)
        }
    }

    // Dismisses the dialog once the sheet is swiped away
    private var bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                if (bottomSheetBehavior != null) {
                    // Removed before dismissing so later state changes no longer reach this
                    // dialog; state loss is allowed because the hide can finish after state was
                    // saved.
                    bottomSheetBehavior!!.removeBottomSheetCallback(this)
                }
                dismissAllowingStateLoss()
            }
        }
        override fun onSlide(bottomSheet: View, slideOffset: Float) {}
    }

}
