package com.priravik.priravik.util

/**
 * Null maps to false, 0 or the empty string.
 */
inline fun Boolean?.unboxBoolean() = this ?: false

inline fun Double?.unboxDouble() = this ?: 0.0

inline fun Int?.unboxInt() = this ?: 0

inline fun Long?.unboxLong() = this ?: 0L

inline fun String?.orEmpty() = this ?: ""
