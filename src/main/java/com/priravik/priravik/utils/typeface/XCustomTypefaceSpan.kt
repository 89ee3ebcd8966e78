package com.priravik.priravik.utils.typeface

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

/**
 * A TypefaceSpan that draws with the given typeface instead of looking the family up; with a null
 * typeface the family is used.
 */
class XCustomTypefaceSpan(family: String, private val newType: Typeface?) : TypefaceSpan(family) {

    override fun updateDrawState(ds: TextPaint) {
        if (newType == null) super.updateDrawState(ds) else ds.typeface = newType
    }

    override fun updateMeasureState(paint: TextPaint) {
        if (newType == null) super.updateMeasureState(paint) else paint.typeface = newType
    }
}
