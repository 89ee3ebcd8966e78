/*
 * Shows a bottom-sheet dialpad whose twelve keys send their characters to the host. onCreate
 * inflates the layout once and wires every key button it finds by tag. setupDialog then places
 * that prebuilt view in the dialog, opens the sheet fully and keeps its behavior. The dialpad
 * button hides the sheet through that behavior, and the sheet callback turns the hidden state into
 * a dismissal.
 */
package com.priravik.priravik.feature.voip

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.priravik.base.R
import com.priravik.priravik.dialogs.BottomSheetFragment
import com.priravik.priravik.utils.typeface.TypefaceHelper

/**
 * Built through create(), or by the framework when it is restored. Each key press hands its
 * digit to the host if it is a DialpadListener.
 */
internal class DialpadDialogFragment : BottomSheetFragment() {

    /**
     * Built in onCreate, which runs before setupDialog, and setupDialog depends on that order.
     */
    private lateinit var contentView: View

    private var listener: DialpadListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)

        listener = context as? DialpadListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
        // Inflated without a parent; the bottom-sheet container becomes its parent when
        // setupDialog calls setContentView.
        contentView = View.inflate(context, R.layout.fragment_voip_dialpad, null)

        // Buttons are matched by view tag, so each tag in the layout must equal one of these
        // strings; a key with no matching tag is skipped.
        val keys = arrayOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "0", "#")
        for (key in keys) {
            contentView.findViewWithTag<Button?>(key)?.let { button ->
                button.text = key

                button.setOnClickListener {
                    listener?.onDigitSelected(button.text.toString())
                }

                TypefaceHelper.applyTypeface(button)
            }
        }

        contentView.findViewById<View>(R.id.button_dialpad)?.setOnClickListener {
            // behavior is null until setupDialog runs, and any exception from setState is
            // swallowed.
            behavior?.let { runCatching { it.setState(BottomSheetBehavior.STATE_HIDDEN) } }
        }
    }

    override fun onDetach() {
        super.onDetach()

        // Cleared so the fragment no longer holds the detached host, and later key presses go
        // nowhere.
        listener = null
    }

    @SuppressLint("RestrictedApi")
    override fun setupDialog(dialog: Dialog, i: Int) {
        super.setupDialog(dialog, i)

        dialog.setContentView(contentView)

        (contentView.parent as View).let {
            BottomSheetBehavior.from(it)
        }.also {
            it.setFitToContents(true)
            // With collapse skipped, hiding goes straight from expanded to hidden, which the
            // callback below watches for.
            it.setSkipCollapsed(true)
            it.setState(BottomSheetBehavior.STATE_EXPANDED)
            it.setBottomSheetCallback(bottomSheetCallback)
            behavior = it
        }
    }

    /**
     * Property initializers run at construction in declaration order, so this is set long before
     * setupDialog reads it.
     */
    private val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onSlide(bottomSheet: View, f: Float) {}

        override fun onStateChanged(bottomSheet: View, i: Int) {
            if (i == BottomSheetBehavior.STATE_HIDDEN) {
                dismissAllowingStateLoss()
            }
        }
    }

    private var behavior: BottomSheetBehavior<View>? = null

    interface DialpadListener {
        fun onDigitSelected(digit: String)
    }

    companion object DialpadFactory {
        fun create(): DialpadDialogFragment {
            return DialpadDialogFragment()
        }
    }
}
