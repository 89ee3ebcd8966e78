/*
 * Typed lookup of a system service through ContextCompat, giving null if none exists.
 */
package ru.priravik.tools.extension

import android.content.Context
import androidx.core.content.ContextCompat

inline fun <reified T> Context.getSystemService(): T? {
    return ContextCompat.getSystemService(this, T::class.java)
}
