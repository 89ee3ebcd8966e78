/*
 * Base for bottom-sheet dialog fragments that open fully expanded and can notify one registered
 * listener when the fragment detaches from its host.
 */
package com.priravik.priravik.feature.debug

import android.os.Bundle
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

abstract class BaseBottomSheetDialog : BottomSheetDialogFragment() {

    /**
     * Holds at most one listener; a later setDismissCallback call replaces the earlier one.
     */
    private var dismissCallback: (() -> Unit)? = null

    fun setDismissCallback(callback: () -> Unit) {
        this.dismissCallback = callback
    }

    override fun onDetach() {
        super.onDetach()
        dismissCallback?.invoke()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Open the sheet fully expanded
        (dialog as? BottomSheetDialog)?.let {
            val behavior = it.behavior
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
            // With collapsed skipped, a downward drag does not leave the sheet resting at its peek
            // height.
            behavior.setSkipCollapsed(true)
        }
    }
}
