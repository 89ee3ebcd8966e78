package com.priravik.priravik.ui.utils

/**
 * "#RRGGBB": the colour without its alpha.
 */
fun Int.toRGBHexString(): String = String.format("#%06X", this and 0xFFFFFF)
