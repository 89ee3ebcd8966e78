/*
 * Chip that wraps any non-empty text in a span carrying the chip's current typeface, so the font
 * travels with the text itself.
 */
package com.priravik.priravik.ui.widgets

import android.content.Context
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.widget.TextView
import com.google.android.material.chip.Chip
import com.priravik.priravik.utils.typeface.XCustomTypefaceSpan

class TypefacedChip @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : Chip(context, attrs, defStyleAttr) {

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        val font = typeface
        // With no typeface, null text or empty text, the text is passed on unchanged.
        if (font == null || text == null || text.isEmpty()) {
            super.setText(text, type)
        } else {
            val str: SpannableStringBuilder = SpannableStringBuilder(text)
            // The span runs over the whole text, for example 0 to 5 for a five-character label.
            str.setSpan(XCustomTypefaceSpan("sans-serif", font), 0, text.length, 0)
            super.setText(str, type)
        }
    }
}
