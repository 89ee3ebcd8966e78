package com.priravik.priravik.util2

import android.view.View

/**
 * Sets the view to INVISIBLE, which keeps its layout space.
 */
internal class HideViewRunnable(private val view: View) : Runnable {
    override fun run() {
        view.visibility = View.INVISIBLE
    }
}
