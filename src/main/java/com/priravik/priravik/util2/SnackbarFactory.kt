/*
 * Builds a Material Snackbar with the app typeface on its message and action text and the message
 * capped at four lines, or returns null instead.
 */
package com.priravik.priravik.util2

import android.view.View
import android.widget.TextView
import com.google.android.material.snackbar.Snackbar
import com.priravik.priravik.utils.typeface.TypefaceHelper

object SnackbarFactory {

    val instance: SnackbarFactory
        get() = this

    @JvmStatic
    fun makeSnackbar(view: View?, text: String?, duration: Int): Snackbar? {
        return runCatching {
            // This return leaves makeSnackbar itself, since runCatching is inline. A detached view
            // or null or empty text gives null, as does any exception thrown later.
            if (view == null || !androidx.core.view.ViewCompat.isAttachedToWindow(view) || text.isNullOrEmpty()) {
                return null
            }

            val snackbar = Snackbar.make(view, text, duration)
            (snackbar.view.findViewById<View>(com.google.android.material.R.id.snackbar_text) as? TextView)?.apply {
                maxLines = 4
                TypefaceHelper.applyTypeface(this)
            }
            TypefaceHelper.applyTypeface(snackbar.view.findViewById<View>(com.google.android.material.R.id.snackbar_action) as? TextView)
            snackbar
        }.getOrNull()
    }

}
