package com.priravik.priravik.utils.typeface

import android.app.Dialog
import android.view.View
import android.widget.Button

/**
 * Gives a dialog's texts the app typeface. A dialog that is not shown yet gets it when its window
 * is attached, after the content (title, message, custom view, buttons) has been put in place.
 */
object DialogTypefaceApplier {

    private fun applyToWindow(dialog: Dialog?, action: (View) -> Unit) {
        val decor = dialog?.window?.decorView ?: return
        if (decor.isAttachedToWindow) action(decor) else decor.post { action(decor) }
    }

    fun apply(dialog: Dialog?) = applyToWindow(dialog) { TypefaceHelper.applyTypeface(it) }

    fun applyTypeface(dialog: Dialog?) = apply(dialog)

    fun applyTo(dialog: Dialog?) = apply(dialog)

    fun applyTo(view: View?) = TypefaceHelper.applyTypeface(view)

    /** The three standard buttons of an alert dialog. */
    fun applyButtonTypeface(dialog: Dialog?) = applyToWindow(dialog) { decor ->
        TypefaceHelper.applyButtonTypeface(
            decor.findViewById<Button>(android.R.id.button1),
            decor.findViewById<Button>(android.R.id.button2),
            decor.findViewById<Button>(android.R.id.button3)
        )
    }
}
