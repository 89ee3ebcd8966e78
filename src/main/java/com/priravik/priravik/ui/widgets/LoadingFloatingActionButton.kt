/*
 * Puts a FloatingActionButton and an indeterminate ProgressBar in one FrameLayout so a spinner can
 * be shown over the button. The icon and colors are read from XML attributes before the children
 * are built, because building the children uses those values. setOnClickListener stores the
 * listener, and the inner button's clicks are routed to it. contentDescription and background tint
 * are passed on to the button.
 */
package com.priravik.priravik.ui.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.view.ViewCompat
import androidx.core.view.setMargins
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.priravik.base.R
import com.priravik.priravik.util.ViewUtils
import com.priravik.priravik.util2.dpToPx
import com.priravik.priravik.util2.parse

/**
 * Демонстрирует [android.widget.ProgressBar] на фоне [com.google.android.material.floatingactionbutton.FloatingActionButton]
 */
class LoadingFloatingActionButton @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttrs: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttrs) {

    private var clickListener: OnClickListener? = null
    private lateinit var floatingActionButton: FloatingActionButton
    private lateinit var progressBar: ProgressBar

    /**
     * These are defaults for missing attributes. readAttributes overwrites them before
     * setupChildViews reads them.
     */
    private var fabIcon: Drawable? = null
    private var buttonColor = Color.WHITE
    private var progressColor = Color.WHITE

    init {
        readAttributes(context, attributeSet, defStyleAttrs)

        isClickable = true
        isFocusable = true
        ViewCompat.setImportantForAccessibility(this, 3)

        // Must run after readAttributes, since the button tint, icon and spinner colors come from
        // the fields it sets.
        setupChildViews(context)
    }

    private fun setupChildViews(context: Context) {
        floatingActionButton = FloatingActionButton(
            ContextThemeWrapper(
                context,
                R.style.action_panel_fab_style
            ),
            null,
            0
        ).apply {
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            ).apply {
                // The button fills the frame minus a 6dp margin on every side, and its custom size
                // is fixed at 56dp.
                setMargins(context.dpToPx(6))
            }
            customSize = context.dpToPx(56)
            backgroundTintList = ColorStateList.valueOf(buttonColor)
            fabIcon?.let { setImageDrawable(it) }
            // This copies any description the View constructor applied from XML before the button
            // existed.
            contentDescription = this@LoadingFloatingActionButton.contentDescription
            setOnClickListener { view ->
                this@LoadingFloatingActionButton.clickListener?.onClick(view)
            }
        }
        progressBar = ProgressBar(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            ).apply {
                gravity = Gravity.CENTER
            }
            isIndeterminate = true
            // The second color is progressColor with its alpha set to 26 out of 255.
            indeterminateDrawable = PriravikProgressBar.IndeterminateDrawable(
                progressColor,
                ColorUtils.setAlphaComponent(progressColor, 26),
                context.dpToPx(4)
            )
        }
        // Adding the spinner at index 1 puts it after the button in drawing order, so it is drawn
        // on top.
        addView(floatingActionButton, 0)
        addView(progressBar, 1)
    }

    private fun readAttributes(context: Context, attributeSet: AttributeSet?, defStyleAttrs: Int) {
        context.theme.obtainStyledAttributes(
            attributeSet,
            R.styleable.LoadingFloatingActionButton,
            defStyleAttrs,
            0
        ).parse {
            // A missing fabSrc gives resource id 0, which getDrawable rejects; runCatching turns
            // that failure into a null icon.
            fabIcon = kotlin.runCatching {
                ContextCompat.getDrawable(context, getResourceId(R.styleable.LoadingFloatingActionButton_fabSrc, 0))
            }.getOrNull()
            buttonColor = getColor(R.styleable.LoadingFloatingActionButton_fabBackgroundTint, buttonColor)
            progressColor = getColor(R.styleable.LoadingFloatingActionButton_fabProgressColor, progressColor)
        }
    }

    /**
     * Only the spinner's visibility changes; the button stays as it is.
     */
    fun setProgressVisible(visible: Boolean) {
        ViewUtils.setVisible(progressBar, visible)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A 6dp translationZ keeps the spinner above the button even when the button has its own
        // elevation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            progressBar.translationZ = context.dpToPx(6).toFloat()
        }
    }

    /**
     * Only the button's tint changes; the spinner keeps the progressColor read at construction.
     */
    fun setButtonColor(@ColorInt color: Int) {
        buttonColor = color
        ViewCompat.setBackgroundTintList(floatingActionButton, ColorStateList.valueOf(buttonColor))
    }

    override fun setContentDescription(description: CharSequence) {
        super.setContentDescription(description)
        // The View constructor can call this before the button is created, so the guard skips the
        // copy until the button exists.
        if (::floatingActionButton.isInitialized) floatingActionButton.contentDescription = description
    }

    fun setIconResource(@DrawableRes iconResId: Int) {
        // A resource id that cannot be loaded clears the icon instead of throwing.
        floatingActionButton.setImageDrawable(kotlin.runCatching {
            ContextCompat.getDrawable(
                context, iconResId
            )
        }.getOrNull())
    }

    /**
     * The frame itself never registers a listener, so only taps on the inner button reach it, with
     * the button as the clicked view.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        clickListener = listener
    }
}
