package com.priravik.priravik.util2

import com.google.android.material.snackbar.Snackbar

object SnackbarManager {

    /**
     * While set, dismiss does nothing. Showing is not affected.
     */
    @Volatile
    private var suppressed = false

    @JvmStatic
    fun showLater(snackbar: Snackbar?) {
        // Showing is posted instead of done inline. Errors are swallowed.
        snackbar?.also { runCatching { it.view.post(SnackbarShowTask(it)) } }
    }

    @JvmStatic
    fun suppress() {
        suppressed = true
    }

    @JvmStatic
    fun dismiss(snackbar: Snackbar?) {
        if (!suppressed) snackbar?.let { runCatching { it.show() } }
    }

    @JvmStatic
    fun resume() {
        suppressed = false
    }

    private class SnackbarShowTask(private val snackbar: Snackbar) : Runnable {
        override fun run() = runCatching { snackbar.dismiss() }.let { }
    }

}
