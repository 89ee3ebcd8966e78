package com.priravik.priravik.common.colors

import androidx.core.graphics.ColorUtils

/**
 * The text colour ("#RRGGBB") that reads on the given background: black on light colours, white
 * on dark ones.
 */
fun getContrastTextColor(background: Int): String =
    if (ColorUtils.calculateLuminance(background) > 0.5) "#000000" else "#FFFFFF"
