/*
 * Null-to-default extensions: a null Boolean becomes false, a null number becomes zero of its own
 * type and a null String becomes empty. The DefaultValues object only forwards to these
 * extensions.
 */
package com.priravik.priravik.util

inline fun Boolean?.unboxBoolean() = this ?: false

inline fun Double?.unboxDouble() = this ?: 0.0

inline fun Int?.unboxInt() = this ?: 0

inline fun Long?.unboxLong() = this ?: 0L

inline fun String?.orEmpty() = this ?: ""

inline fun Int?.orZero() = this ?: 0

/**
 * The same rules in static form, for callers that write DefaultValues.x(value).
 */
object DefaultValues {
    fun orEmpty(value: String?) = value.orEmpty()

    /**
     * Same result as orEmpty under a second name.
     */
    fun notNull(value: String?) = value.orEmpty()

    fun unbox(value: Boolean?) = value.unboxBoolean()

    fun unboxBoolean(value: Boolean?) = value.unboxBoolean()

    /**
     * True only for a non-null true.
     */
    fun isTrue(value: Boolean?) = value.unboxBoolean()

    fun unboxInt(value: Int?) = value.unboxInt()

    fun unboxLong(value: Long?) = value.unboxLong()

    fun orZero(value: Int?) = value.orZero()
}
