/*
 * Frame layout that reads an optional icon from its XML attributes and hosts one floating action
 * button showing that icon.
 */
package com.priravik.priravik.ui.widgets

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.priravik.base.R
import com.priravik.priravik.util2.parse

class SlidingFloatingActionButton @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttrs: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttrs) {

    private var icon: Drawable? = null

    private lateinit var floatingActionButton: FloatingActionButton

    init {
        // Attributes must be read before createButton, which applies the icon they produce.
        applyAttributes(context, attributeSet, defStyleAttrs)
        // The container itself is clickable and focusable, separately from the inner button.
        isClickable = true
        isFocusable = true
        ViewCompat.setLayoutDirection(this, 3)
        createButton(context, attributeSet, defStyleAttrs)
    }

    private fun createButton(context: Context, attributeSet: AttributeSet?, defStyleAttrs: Int) {
        // The inner button receives the same attribute set and default style, so attributes
        // written on this view in XML also configure the button.
        floatingActionButton = FloatingActionButton(context, attributeSet, defStyleAttrs)

        icon?.let { drawable ->
            floatingActionButton.setImageDrawable(drawable)
        }

        this.addView(floatingActionButton)
    }

    private fun applyAttributes(context: Context, attributeSet: AttributeSet?, defStyleAttrs: Int) {
        context.theme.obtainStyledAttributes(
            attributeSet,
            R.styleable.SlidingFloatingActionButton,
            defStyleAttrs,
            0
        ).parse {
            // A missing fabIconSrc gives id 0, for which getDrawable throws; runCatching turns
            // that into a null icon, and the button then shows no image.
            icon = runCatching {
                val iconId =
                    getResourceId(R.styleable.SlidingFloatingActionButton_fabIconSrc, 0)
                ContextCompat.getDrawable(context, iconId)
            }.getOrNull()
        }
    }
}
