/*
 * Follows the keyboard's insets animation frame by frame to keep the order form usable. It lifts
 * the price button above the keyboard and pads the categories view by the keyboard height. When
 * the keyboard grows over the focused input, it schedules a delayed scroll that brings that input
 * back into view. All of this runs only while the shared active flag is set, and any error on a
 * frame is swallowed so the animation goes on.
 */
package com.priravik.priravik.feature.main.order

import android.view.WindowInsets
import android.view.WindowInsetsAnimation
import com.priravik.base.R
import com.priravik.priravik.util.ViewUtils
import com.priravik.priravik.util2.AppUtils
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max
import kotlin.math.min

class InsetsCallback(
    private val fragment: OrderFragment,
    private val active: AtomicBoolean,
    dispatchMode: Int
) : WindowInsetsAnimation.Callback(dispatchMode) {

    /**
     * This is the space already taken by the bottom navigation and the system navigation bar, so
     * the button moves only by the part of the keyboard that rises above it. If either lookup
     * throws, 0 is used.
     */
    private val bottomInset: Float = runCatching {
        fragment.resources.getDimension(R.dimen.design_bottom_navigation_height) + AppUtils.getNavigationBarHeight(fragment.requireContext())
    }.getOrDefault(0f)
    private var animating: Boolean = true
    private var pendingScroll: Runnable? = null

    override fun onEnd(animation: WindowInsetsAnimation) {
        animating = true
    }

    override fun onPrepare(animation: WindowInsetsAnimation) {
        animating = false
    }

    override fun onProgress(
        insets: WindowInsets,
        animations: MutableList<WindowInsetsAnimation>
    ): WindowInsets {
        if (active.get()) {
            try {
                val keyboardHeight = insets.getInsets(WindowInsets.Type.ime()).bottom
                with(fragment.binding) {
                    // Example: a keyboard of 900 px and an inset of 300 give a translationY of
                    // -600. A keyboard shorter than the inset gives 0, so the button never moves
                    // down.
                    bPrice.translationY = min(0f, keyboardHeight * -1f + bottomInset)
                    // This is read before the padding is updated below, so it is true only while
                    // the keyboard grows past the last frame's height. The scroll therefore runs
                    // when the keyboard opens, not when it closes.
                    val wasGy = categories.paddingBottom < keyboardHeight
                    ViewUtils.setPaddingBottom(categories, keyboardHeight)

                    if (wasGy && keyboardHeight > 0) {
                        val yPoint = intArrayOf(0, 0)
                        val gyPoint = intArrayOf(0, 0)
                        val focusedHeight = fragment.lifecycleActivity?.currentFocus?.measuredHeight ?: 0
                        bPrice.getLocationOnScreen(yPoint)
                        fragment.lifecycleActivity?.currentFocus?.getLocationOnScreen(gyPoint)
                        val y = yPoint.getOrNull(1)
                        val gy = gyPoint.getOrNull(1)
                        // Кнопка цены перекрывает view в фокусе - прокручиваем с задержкой
                        if (y != null && gy != null && y < gy + focusedHeight) {
                            // Drops the scroll queued by an earlier frame, so only the positions
                            // from the latest frame are used.
                            scroll.removeCallbacks(pendingScroll)
                            pendingScroll = Runnable {
                                val sc = fragment.binding.scroll
                                // Example: button top at 800, focused view top at 700 with height
                                // 150 scrolls 150 - 100 = 50 past the current scrollY.
                                sc.smoothScrollTo(
                                    0,
                                    max(0, sc.scrollY + (gy - y) + focusedHeight)
                                )
                            }
                            // Each later growing frame within 150 ms cancels and replaces this
                            // runnable, so only the last one runs.
                            scroll.postDelayed(pendingScroll, 150L)
                        }
                    }
                }
            } catch (ignored: Throwable) {
            }
        }
        // The insets are returned unconsumed, so child views still receive them.
        return insets
    }

    override fun onStart(
        animation: WindowInsetsAnimation,
        bounds: WindowInsetsAnimation.Bounds
    ): WindowInsetsAnimation.Bounds {
        animating = false
        return super.onStart(animation, bounds)
    }

}
