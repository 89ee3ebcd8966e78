/*
 * Each function only delegates to ViewUtils. An extension and a top-level function of the same
 * name would compile to the same static method taking a View, so each top-level form gets its own
 * @JvmName.
 */
package com.priravik.priravik.util

import android.view.View

/*
 * Extension and top-level forms of ViewUtils: null views are ignored, "hide"/"gone" take the view
 * out of the layout, "invisible" keeps its space.
 */

fun View?.show() = ViewUtils.show(this)

@JvmName("showView")
fun show(view: View?) = ViewUtils.show(view)

fun View?.visible() = ViewUtils.show(this)

@JvmName("visibleView")
fun visible(view: View?) = ViewUtils.show(view)

fun View?.hide() = ViewUtils.hide(this)

@JvmName("hideView")
fun hide(view: View?) = ViewUtils.hide(view)

fun View?.gone() = ViewUtils.hide(this)

@JvmName("goneView")
fun gone(view: View?) = ViewUtils.hide(view)

fun View?.invisible() = ViewUtils.invisible(this)

@JvmName("invisibleView")
fun invisible(view: View?) = ViewUtils.invisible(view)

fun View?.setVisible(visible: Boolean) = ViewUtils.setVisible(this, visible)

@JvmName("setVisibleView")
fun setVisible(view: View?, visible: Boolean) = ViewUtils.setVisible(view, visible)

fun View?.isVisible() = ViewUtils.isVisible(this)

/**
 * Without this name, the getter would compile to isVisible(View), the same signature as the
 * isVisible() extension above.
 */
@get:JvmName("isViewVisible")
val View?.isVisible: Boolean
    get() = ViewUtils.isVisible(this)

fun View?.isDisplayed() = ViewUtils.isVisible(this)

fun View?.applyBackground(color: Int) = ViewUtils.setBackgroundTint(this, color)
