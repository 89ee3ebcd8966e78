/*
 * ProgressBar that tints its indeterminate drawable with the progressColor attribute from XML; if
 * the attribute is unset, the color is 0. API 29 and later use BlendModeColorFilter and older
 * versions use the PorterDuff equivalent. Both use SRC_ATOP, so the drawable keeps its shape and
 * only takes the color.
 */
package com.priravik.priravik.ui.widgets

import android.content.Context
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.os.Build
import android.util.AttributeSet
import android.widget.ProgressBar
import com.priravik.base.R

class CustomProgressBar(context: Context, attrs: AttributeSet?) : ProgressBar(context, attrs) {

    init {
        val array = context.theme.obtainStyledAttributes(attrs, R.styleable.CustomProgressBar, 0, 0)
        val progressColor: Int = array.getColor(R.styleable.CustomProgressBar_progressColor, 0)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            indeterminateDrawable.colorFilter = BlendModeColorFilter(progressColor, BlendMode.SRC_ATOP)
        } else {
            indeterminateDrawable.setColorFilter(progressColor, PorterDuff.Mode.SRC_ATOP)
        }
        array.recycle()
    }
}
