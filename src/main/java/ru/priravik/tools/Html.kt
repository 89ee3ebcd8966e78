package ru.priravik.tools

import android.text.Spanned

/**
 * This string's HTML markup as styled text, as StringExtension.fromHtml.
 */
fun String.fromHtml(): Spanned = StringExtension.fromHtml(this)
