/*
 * Shows the text held in StringStore.cachedValue in a scrolling view, jumps to the end of it, and
 * reloads the text each time the activity resumes. On API 21 and above it reads the container
 * view's solid background colour, uses it as the status bar colour, and paints the header and
 * footer views with vertical gradients of that colour, so content fades at the top and bottom
 * edges. Views are taken from the binding in onCreate and kept in nullable fields, which onResume
 * reads afterwards.
 */
package com.priravik.priravik.feature.analytics.ui

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.priravik.base.binding.AnalyticsBinding
import com.priravik.priravik.base.StringStore
import com.priravik.priravik.util.ViewUtils

class AnalyticsActivity : AppCompatActivity() {

    /**
     * Filled once in onCreate from the binding; nullable, so every later use goes through a safe
     * call.
     */
    private var headerContainer: ViewGroup? = null
    private var topGradientContainer: ViewGroup? = null
    private var bottomGradientContainer: ViewGroup? = null
    private var scrollView: ScrollView? = null
    private var infoText: TextView? = null
    private lateinit var binding: AnalyticsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AnalyticsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        headerContainer = binding.container
        scrollView = binding.scrollView
        topGradientContainer = binding.header
        bottomGradientContainer = binding.footer
        infoText = binding.content
        // Setting the status bar colour needs API 21, so below that the header and footer keep the
        // backgrounds from the layout.
        if (Build.VERSION.SDK_INT >= 21) {
            val window = window
            // Translucent status has to be cleared and system bar backgrounds enabled, or the
            // status bar colour set below is not drawn.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            val containerDrawable = headerContainer?.background
            // Only a ColorDrawable exposes one colour; any other background gives 0, which leaves
            // the status bar transparent, while the gradients then use RGB 0 with alpha 255, which
            // is opaque black.
            val statusBarColor = if (containerDrawable is ColorDrawable) {
                containerDrawable.color
            } else {
                0
            }
            window.statusBarColor = statusBarColor
            topGradientContainer?.let(ViewUtils::prepareView)
            bottomGradientContainer?.let(ViewUtils::prepareView)
            // Overlays that fade the header colour out at the top and back in at the bottom
            val topGradient =
                GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    intArrayOf(
                        Color.argb(
                            255,
                            Color.red(statusBarColor),
                            Color.green(statusBarColor),
                            Color.blue(statusBarColor),
                        ),
                        Color.argb(
                            0,
                            Color.red(statusBarColor),
                            Color.green(statusBarColor),
                            Color.blue(statusBarColor),
                        ),
                    ),
                )
            // Mirror of the top gradient, going from transparent to opaque, so a colour of
            // 0xFF3366CC gives 0x003366CC at its top edge and 0xFF3366CC at its bottom edge.
            val bottomGradient =
                GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    intArrayOf(
                        Color.argb(
                            0,
                            Color.red(statusBarColor),
                            Color.green(statusBarColor),
                            Color.blue(statusBarColor),
                        ),
                        Color.argb(
                            255,
                            Color.red(statusBarColor),
                            Color.green(statusBarColor),
                            Color.blue(statusBarColor),
                        ),
                    ),
                )

            topGradient.cornerRadius = 0F
            bottomGradient.cornerRadius = 0F

            topGradientContainer?.background = topGradient
            bottomGradientContainer?.background = bottomGradient
        }

        infoText?.text = StringStore.cachedValue

        // post waits until layout has run and the content has a height; a fullScroll called at
        // once in onCreate would act on a view that has not been measured yet.
        scrollView?.post { scrollView?.fullScroll(View.FOCUS_DOWN) }
    }

    /**
     * Reads the cached value again every time the activity comes back to the foreground, so
     * changes made while it was paused appear, but the view is not scrolled again.
     */
    override fun onResume() {
        super.onResume()
        infoText?.text = StringStore.cachedValue
    }
}
