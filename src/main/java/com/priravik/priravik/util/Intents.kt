/*
 * Intent helpers. createIntent builds an explicit Intent for a class and copies each key/value
 * pair into its extras, picking the putExtra overload that matches the value's runtime type. share
 * opens a chooser for plain text, and asReference wraps an object in WeakRef. The Intents object
 * forwards to these functions.
 */
package com.priravik.priravik.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

/**
 * The wrapped object is held weakly, so keeping the result does not keep the object reachable.
 */
fun <T : Any> T.asReference() = WeakRef(this)

/**
 * JvmName gives this overload its own JVM name; otherwise its signature would clash with the
 * extension asReference(T), which also compiles to a static method taking one object.
 */
@JvmName("referenceTo")
fun <T : Any> asReference(view: T) = view.asReference()

fun <T> createIntent(ctx: Context, clazz: Class<out T>, vararg params: Pair<String, Any?>) =
        Intent(ctx, clazz).apply {
            // The when takes the first branch that matches, so order matters: a String lands in
            // the CharSequence branch, and an Int never reaches Serializable. For example, ("id",
            // 5) uses putExtra(String, Int).
            params.forEach { (k, v) ->
                when (v) {
                    // A null value is stored as a null Serializable extra; the cast picks one
                    // overload out of the many that accept null.
                    null -> putExtra(k, null as Serializable?)
                    is Int -> putExtra(k, v)
                    is Long -> putExtra(k, v)
                    is CharSequence -> putExtra(k, v)
                    is String -> putExtra(k, v)
                    is Float -> putExtra(k, v)
                    is Double -> putExtra(k, v)
                    is Char -> putExtra(k, v)
                    is Short -> putExtra(k, v)
                    is Boolean -> putExtra(k, v)
                    is Serializable -> putExtra(k, v)
                    is Bundle -> putExtra(k, v)
                    is Parcelable -> putExtra(k, v)
                    is Array<*> -> when {
                        v.isArrayOf<CharSequence>() -> putExtra(k, v)
                        v.isArrayOf<String>() -> putExtra(k, v)
                        v.isArrayOf<Parcelable>() -> putExtra(k, v)
                        else -> throw Exception("Intent extra $k has wrong type ${v.javaClass.name}")
                    }
                    is IntArray -> putExtra(k, v)
                    is LongArray -> putExtra(k, v)
                    is FloatArray -> putExtra(k, v)
                    is DoubleArray -> putExtra(k, v)
                    is CharArray -> putExtra(k, v)
                    is ShortArray -> putExtra(k, v)
                    is BooleanArray -> putExtra(k, v)
                    else -> throw Exception("Intent extra $k has wrong type ${v.javaClass.name}")
                }
            }
        }

fun Context.share(text: String, subject: String): Boolean {
    // Only ActivityNotFoundException is turned into false; any other exception propagates to the
    // caller.
    return try {
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.type = "text/plain"
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
        sharingIntent.putExtra(Intent.EXTRA_TEXT, text)
        startActivity(Intent.createChooser(sharingIntent, null))
        return true
    } catch (ex: ActivityNotFoundException) {
        ex.printStackTrace()
        false
    }
}

/**
 * The same helpers in static form, for callers that write Intents.x(...).
 */
object Intents {
    fun <T : Any> asReference(view: T) = view.asReference()

    fun <T> createIntent(ctx: Context, clazz: Class<out T>, vararg params: Pair<String, Any?>) =
            com.priravik.priravik.util.createIntent(ctx, clazz, *params)

    fun share(context: Context, text: String, subject: String) = context.share(text, subject)
}
