/*
 * Shows the given text view when run; MapStateListener hands it to fadeOutView.
 */
package com.priravik.priravik.feature.address_search

import android.widget.TextView
import com.priravik.priravik.util.ViewUtils

class ShowViewRunnable(private val view: TextView) : Runnable {
    override fun run() {
        ViewUtils.show(view)
    }
}
