/*
 * Builds dialogs from one shared layout that has a title, a message and up to three buttons, and
 * sends button taps to a DialogCallbacks object. createDialog inflates the layout, fills the text
 * views, creates the AlertDialog and then sets up the buttons. setupButtons does the same button
 * work on a container the caller supplies, for an existing DialogInterface. Both end with
 * fitButtons, which measures the visible buttons and caps their maxWidth so the row fits. Positive
 * and OK taps map to onClick, negative to onCancel and neutral to onShow; dialogs from
 * createDialog also report dismissal to onDismiss.
 */
package com.priravik.priravik.util2

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.MarginLayoutParamsCompat
import com.priravik.base.R
import com.priravik.priravik.util.ViewUtils
import com.priravik.priravik.utils.typeface.TypefaceHelper

class AlertDialogHelper {
    companion object Factory {
        /**
         * Every argument is optional. A null context is the only case that returns null; otherwise
         * the result is a created dialog that has not been shown yet.
         */
        fun createDialog(
                context: Context? = null,
                title: CharSequence? = null,
                message: CharSequence? = null,
                cancelable: Boolean? = null,
                positive: CharSequence? = null,
                negative: CharSequence? = null,
                neutral: CharSequence? = null,
                callbacks: DialogCallbacks? = null
        ): AlertDialog? {
            // Stops before any inflation, so no view or listener is built for a null context.
            if(context == null) return null
            val builder = AlertDialog.Builder(context, R.style.PriravikDialogTheme)
            // With a null parent the layout root's XML layout params are not applied; the
            // builder's setView places the view instead.
            val v = LayoutInflater.from(context).inflate(R.layout.dialog_default, null)
            val tvTitle = v?.findViewById<TextView>(R.id.title)
            val tvMessage = v?.findViewById<TextView>(R.id.message)
            // A null title leaves the title view at its layout visibility, but an empty string
            // still makes it visible.
            if(title != null) {
                ViewUtils.show(tvTitle)
                tvTitle?.text = title
                TypefaceHelper.applyTitleTypeface(tvTitle)
            }
            if(message != null) {
                ViewUtils.show(tvMessage)
                tvMessage?.text = message
                TypefaceHelper.applyTextTypeface(tvMessage)
            }
            builder.setView(v)
            // Attached to the builder before create so that the built dialog carries it; with null
            // callbacks a dismissal does nothing.
            builder.setOnDismissListener(DismissListener(callbacks))
            // A null cancelable means the dialog can be cancelled.
            builder.setCancelable(cancelable ?: true)
            // The dialog is created before the buttons are set up because each button listener
            // keeps a reference to it.
            val dialog = builder.create()
            val llDialogButtons = v?.findViewById<ViewGroup>(R.id.llDialogButtons)
            val bPositive: Button? = v?.findViewById(R.id.bPositive)
            val bNegative: Button? = v?.findViewById(R.id.bNegative)
            val bNeutral: Button? = v?.findViewById(R.id.bNeutral)
            ViewUtils.show(llDialogButtons)
            // isNullOrBlank treats whitespace-only labels as absent here, while setupButtons uses
            // isNullOrEmpty. When all three labels are absent, only the positive button is shown,
            // as OK.
            if(positive.isNullOrBlank() && negative.isNullOrBlank() && neutral.isNullOrBlank()) {
                bPositive?.let { bPos ->
                    bPos.text = context.getString(R.string.Ok)
                    bPos.setOnClickListener(OkViewClickListener(context, callbacks, dialog))
                    TypefaceHelper.applyTextTypeface(bPos)
                    ViewUtils.show(bPos)
                }
            }
            else {
                // Each non-blank label sets up only its own button; buttons without a label keep
                // the visibility the layout gives them.
                if(positive.isNullOrBlank() == false) {
                    bPositive?.let { bPos ->
                        bPos.text = positive
                        bPos.setOnClickListener(PositiveViewClickListener(positive, callbacks, dialog))
                        TypefaceHelper.applyTextTypeface(bPos)
                        ViewUtils.show(bPos)
                    }
                }
                if(negative.isNullOrBlank() == false) {
                    bNegative?.let { bNeg ->
                        bNeg.text = negative
                        bNeg.setOnClickListener(NegativeViewClickListener(negative, callbacks, dialog))
                        TypefaceHelper.applyTextTypeface(bNeg)
                        ViewUtils.show(bNeg)
                    }
                }
                if(neutral.isNullOrBlank() == false) {
                    bNeutral?.let { bNeu ->
                        bNeu.text = neutral
                        bNeu.setOnClickListener(NeutralViewClickListener(neutral, callbacks, dialog))
                        TypefaceHelper.applyTextTypeface(bNeu)
                        ViewUtils.show(bNeu)
                    }
                }
            }
            // Must run after the buttons are labelled and shown, because fitButtons only counts
            // visible buttons with text. Its result is ignored here.
            llDialogButtons.fitButtons()
            return dialog
        }

        /**
         * Sets up the buttons inside v for an already existing dialog. Returns true only when the
         * row fits and the measured container is visible with a positive size; otherwise it hides
         * v.
         */
        fun setupButtons(
                di: DialogInterface?,
                v: ViewGroup?,
                positive: CharSequence?,
                negative: CharSequence?,
                neutral: CharSequence?,
                callbacks: DialogCallbacks?
        ): Boolean {
            if (v == null) return false
            var result = false
            try {
                // The container is shown first so the visibility checks in fitButtons and at the
                // end can pass.
                ViewUtils.show(v)
                // An empty or null label hides the button. Unlike createDialog, a whitespace-only
                // label is still shown.
                v.findViewById<Button>(R.id.bPositive)?.let { bPositive ->
                    if (positive == null || positive.isEmpty()) {
                        ViewUtils.hide(bPositive)
                    } else {
                        TypefaceHelper.applyTextTypeface(bPositive)
                        bPositive.text = positive
                        bPositive.setOnClickListener(PositiveDialogClickListener(positive, callbacks, di))
                        ViewUtils.show(bPositive)
                    }
                }
                v.findViewById<Button>(R.id.bNegative)?.let { bNegative ->
                    if (negative == null || negative.isEmpty()) {
                        ViewUtils.hide(bNegative)
                    } else {
                        TypefaceHelper.applyTextTypeface(bNegative)
                        bNegative.text = negative
                        bNegative.setOnClickListener(NegativeDialogClickListener(negative, callbacks, di))
                        ViewUtils.show(bNegative)
                    }
                }
                v.findViewById<Button>(R.id.bNeutral)?.let { bNeutral ->
                    if (neutral == null || neutral.isEmpty()) {
                        ViewUtils.hide(bNeutral)
                    } else {
                        TypefaceHelper.applyTextTypeface(bNeutral)
                        bNeutral.text = neutral
                        bNeutral.setOnClickListener(NeutralDialogClickListener(neutral, callbacks, di))
                        ViewUtils.show(bNeutral)
                    }
                }
                // Runs after the positive button may have been hidden above, and shows it again as
                // OK when no label was given.
                if(positive.isNullOrEmpty()  && negative.isNullOrEmpty() && neutral.isNullOrEmpty()) {
                    v.findViewById<Button>(R.id.bPositive)?.let { button ->
                        TypefaceHelper.applyTextTypeface(button)
                        button.text = button.context.getString(R.string.Ok)
                        button.setOnClickListener(OkDialogClickListener(callbacks, di))
                        ViewUtils.show(button)
                    }
                }
                // If an exception is thrown, the catch skips this line, so result stays false and
                // v is not hidden.
                if (v.fitButtons() && ViewUtils.isVisible(v) && v.measuredWidth > 0 && v.measuredHeight > 0)
                    result = true
                else
                    ViewUtils.hide(v)
            } catch (e: Throwable) {
            }
            return result
        }

        // Limits the buttons' max widths so that together they fit into 90% of the screen width
        fun ViewGroup?.fitButtons(): Boolean {
            // A null receiver returns false without measuring anything.
            this ?: return false
            try {
                val bPositive = findViewById<Button>(R.id.bPositive)
                val bNegative = findViewById<Button>(R.id.bNegative)
                val bNeutral = findViewById<Button>(R.id.bNeutral)
                // A measure spec of 0 means UNSPECIFIED, so each button reports its natural width.
                // A maxWidth set by an earlier call still limits that width.
                bPositive?.measure(0, 0)
                bNegative?.measure(0, 0)
                bNeutral?.measure(0, 0)
                // All three lambdas count only buttons that are visible and have non-empty text,
                // so hidden or unlabelled buttons add 0. Margins are read through
                // MarginLayoutParamsCompat so that start and end follow the layout direction.
                val getButtonWidth: (Button?) -> Int = { it?.takeIf{ViewUtils.isVisible(it) && it.text.isNotEmpty()}?.measuredWidth ?: 0 }
                val getButtonMarginEnd: (Button?) -> Int = { it?.takeIf{ViewUtils.isVisible(it) && it.text.isNotEmpty()}?.run{(layoutParams as? ViewGroup.MarginLayoutParams)?.let { MarginLayoutParamsCompat.getMarginEnd(it) } ?: 0} ?: 0 }
                val getButtonMarginStart: (Button?) -> Int = { it?.takeIf{ViewUtils.isVisible(it) && it.text.isNotEmpty()}?.run{(layoutParams as? ViewGroup.MarginLayoutParams)?.let { MarginLayoutParamsCompat.getMarginStart(it) } ?: 0} ?: 0 }
                // Dividing first truncates: a 1080 px screen gives 1080/100=10, and 10*90=900; a
                // 1079 px screen also gives 900.
                val allowedWidth = context.resources.displayMetrics.widthPixels / 100 * 90
                val buttonsWidth = getButtonWidth(bPositive) + getButtonWidth(bNegative) + getButtonWidth(bNeutral)
                val buttonsMargin = getButtonMarginEnd(bPositive) + getButtonMarginEnd(bNegative) + getButtonMarginEnd(bNeutral) + getButtonMarginStart(bPositive) + getButtonMarginStart(bNegative) + getButtonMarginStart(bNeutral)
                // If the buttons plus margins already fit, no maxWidth is changed.
                if (buttonsWidth + buttonsMargin > allowedWidth) {
                    // slack is the room left for the negative and neutral buttons after the
                    // positive button and its margins.
                    var slack = allowedWidth - getButtonWidth(bPositive) - getButtonMarginEnd(bPositive) - ((bPositive?.layoutParams as? ViewGroup.MarginLayoutParams)?.let { MarginLayoutParamsCompat.getMarginStart(it) } ?: 0)
                    // This is the positive button's width as a percentage of allowedWidth. With
                    // 900 allowed, 900/100=9; a 500 px button gives 500/9=55, which is above 50,
                    // so its cap becomes 9*50=450 and slack becomes 450. An allowedWidth under 100
                    // divides by zero, and the catch then returns false.
                    if (getButtonWidth(bPositive) / (allowedWidth / 100) > 50) {
                        bPositive?.maxWidth = allowedWidth / 100 * 50
                        slack = bPositive?.maxWidth ?: 0
                    }
                    // The two other buttons are capped only when their combined width exceeds
                    // slack; their margins are not part of this comparison.
                    if (slack < getButtonWidth(bNegative) + getButtonWidth(bNeutral)) {
                        // Each fallback share is half of slack minus that button's own margins.
                        val restWidthForNegative: Int = slack / 2 - getButtonMarginEnd(bNegative) - getButtonMarginStart(bNegative)
                        val restWidthForNeutral: Int = slack / 2 - getButtonMarginEnd(bNeutral) - getButtonMarginStart(bNeutral)
                        // The wider button is given whatever the narrower one leaves. Example with
                        // slack 400, negative 260, neutral 240 and no margins: the cap is
                        // 400-240=160, which is at most 200, so it is kept and neutral stays
                        // uncapped. If the cap comes out above slack/2 or at zero or below, both
                        // buttons get the halves instead.
                        if (getButtonWidth(bNegative) > getButtonWidth(bNeutral)){
                            bNegative?.maxWidth = slack - getButtonWidth(bNeutral) - getButtonMarginEnd(bNegative) - getButtonMarginStart(bNegative)
                            if((bNegative?.maxWidth ?: 0) > 0 && (bNegative?.maxWidth ?: 0) <= slack / 2){
                            }
                            else{
                                bNegative?.maxWidth = restWidthForNegative
                                bNeutral?.maxWidth = restWidthForNeutral
                            }
                        }
                        else if (getButtonWidth(bNeutral) > getButtonWidth(bNegative)){
                            // Mirrors the negative-wider branch with the two roles swapped.
                            bNeutral?.maxWidth = slack - getButtonWidth(bNegative) - getButtonMarginEnd(bNeutral) - ((bNeutral?.layoutParams as? ViewGroup.MarginLayoutParams)?.let { MarginLayoutParamsCompat.getMarginStart(it) } ?: 0)

                            if((bNeutral?.maxWidth ?: 0) > 0 && (bNeutral?.maxWidth ?: 0) <= slack / 2){
                            }
                            else{
                                bNegative?.maxWidth = restWidthForNegative
                                bNeutral?.maxWidth = restWidthForNeutral
                            }
                        }
                        else{
                            // Equal widths skip the comparison and split slack evenly.
                            bNegative?.maxWidth = restWidthForNegative
                            bNeutral?.maxWidth = restWidthForNeutral
                        }
                    }
                }
                if (ViewUtils.isVisible(bPositive) || ViewUtils.isVisible(bNegative) || ViewUtils.isVisible(bNeutral)) {
                    // These reads use the button references without null checks. A missing button
                    // throws here, and the catch then returns false.
                    if (bPositive.measuredWidth <= 0 && bNegative.measuredWidth <= 0 && bNeutral.measuredWidth <= 0) return false
                    if (bPositive.measuredHeight <= 0 && bNegative.measuredHeight <= 0 && bNeutral.measuredHeight <= 0) return false
                    // Measures the container so setupButtons can check its measuredWidth and
                    // measuredHeight.
                    measure(0, 0)
                    return true
                }
            } catch (e: Throwable) {
            }
            return false
        }

        /**
         * The Dialog* listeners hold the DialogInterface passed to setupButtons. They only forward
         * to callbacks; nothing here dismisses the dialog.
         */
        private class OkDialogClickListener (private val callbacks: DialogCallbacks? = null, private val di: DialogInterface? = null): View.OnClickListener{
            override fun onClick(v: View?) {
                callbacks?.onClick(di)
            }
        }

        /**
         * A neutral tap is reported through onShow.
         */
        private class NeutralDialogClickListener (private val text: CharSequence? = null, private val callbacks: DialogCallbacks? = null, private val di: DialogInterface? = null): View.OnClickListener{
            override fun onClick(v: View?) {
                callbacks?.onShow(di)
            }
        }

        /**
         * A negative tap is reported through onCancel.
         */
        private class NegativeDialogClickListener (private val text: CharSequence? = null, private val callbacks: DialogCallbacks? = null, private val di: DialogInterface? = null): View.OnClickListener{
            override fun onClick(v: View?) {
                callbacks?.onCancel(di)
            }
        }

        private class PositiveDialogClickListener (private val text: CharSequence? = null, private val callbacks: DialogCallbacks? = null, private val di: DialogInterface? = null): View.OnClickListener{
            override fun onClick(v: View?) {
                callbacks?.onClick(di)
            }
        }

        /**
         * Passes the dismissed dialog on to onDismiss.
         */
        private class DismissListener (private val callbacks: DialogCallbacks? = null): DialogInterface.OnDismissListener{
            override fun onDismiss(dialog: DialogInterface?) {
                callbacks?.onDismiss(dialog)
            }
        }

        /**
         * The View* listeners hold the AlertDialog built by createDialog and use the same mapping:
         * OK and positive go to onClick, neutral to onShow and negative to onCancel.
         */
        private class OkViewClickListener (private val context: Context? = null, private val callbacks: DialogCallbacks? = null, private val dialog: AlertDialog? = null): View.OnClickListener{
            override fun onClick(v: View?) {
                callbacks?.onClick(dialog)
            }
        }

        private class NeutralViewClickListener (private val text: CharSequence? = null, private val callbacks: DialogCallbacks? = null, private val dialog: AlertDialog? = null): View.OnClickListener{
            override fun onClick(v: View?) {
                callbacks?.onShow(dialog)
            }
        }

        private class NegativeViewClickListener (private val text: CharSequence? = null, private val callbacks: DialogCallbacks? = null, private val dialog: AlertDialog? = null): View.OnClickListener{
            override fun onClick(v: View?) {
                callbacks?.onCancel(dialog)
            }
        }

        private class PositiveViewClickListener (private val text: CharSequence? = null, private val callbacks: DialogCallbacks? = null, private val dialog: AlertDialog? = null): View.OnClickListener{
            override fun onClick(v: View?) {
                callbacks?.onClick(dialog)
            }
        }
    }
}
