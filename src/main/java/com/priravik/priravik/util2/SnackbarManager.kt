package com.priravik.priravik.util2

import com.google.android.material.snackbar.Snackbar

object SnackbarManager {

    /**
     * While set, show does nothing. Dismissing is not affected.
     */
    @Volatile
    private var suppressed = false

    @JvmStatic
    fun dismiss(snackbar: Snackbar?) {
        // Dismissing is posted instead of done inline. Errors are swallowed.
        snackbar?.also { runCatching { it.view.post(SnackbarDismissTask(it)) } }
    }

    @JvmStatic
    fun suppress() {
        suppressed = true
    }

    @JvmStatic
    fun show(snackbar: Snackbar?) {
        if (!suppressed) snackbar?.let { runCatching { it.show() } }
    }

    @JvmStatic
    fun resume() {
        suppressed = false
    }

    private class SnackbarDismissTask(private val snackbar: Snackbar) : Runnable {
        override fun run() = runCatching { snackbar.dismiss() }.let { }
    }

}
