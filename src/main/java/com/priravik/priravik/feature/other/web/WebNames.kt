package com.priravik.priravik.feature.other.web

import android.app.Activity
import android.view.Gravity
import android.widget.FrameLayout
import com.priravik.base.binding.LoaderBinding
import com.priravik.priravik.ui.widgets.PriravikProgressBar

// The web page screen reads these under the names below; each forwards to the declared member.

val LoaderBinding.loaderView: PriravikProgressBar get() = progressBar
/** The panel shows no text. */
@Suppress("UNUSED_PARAMETER")
fun PriravikProgressBar.showLoader(activity: Activity?, text: String?, cancelable: Boolean) = show(activity)
fun PriravikProgressBar.hideLoader(activity: Activity?) = hide(activity)

/** The spinner sits in the middle of the panel, or else at its top under the toolbar. */
fun PriravikProgressBar.setCenter(center: Boolean) {
    (getChildAt(0)?.layoutParams as? FrameLayout.LayoutParams)?.gravity =
        if (center) Gravity.CENTER else Gravity.CENTER_HORIZONTAL or Gravity.TOP
}
