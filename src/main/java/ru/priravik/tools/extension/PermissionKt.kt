/*
 * Permission checks and request helpers that accept a null receiver; when a check throws, the
 * result leans toward denied, so an unknown state reads as not granted.
 */
package ru.priravik.tools.extension

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * True whenever no rationale should be shown, which holds before the first request as well as
 * after a permanent refusal.
 */
fun Activity?.enabledDontAskAgainPermission(permission: String) =
    this != null && !ActivityCompat.shouldShowRequestPermissionRationale(this, permission)

/**
 * A null receiver yields false here, but an exception yields true.
 */
fun Context?.isPermissionDenied(permission: String) =
    runCatching { this != null && ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_DENIED }.getOrElse { true }

fun Context?.isPermissionGranted(permission: String) =
    runCatching { this != null && ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED }.getOrElse { false }

/**
 * Wraps the single permission in a list and sends it through the list-based overload.
 */
fun Activity.requestPermission(permission: String, requestCode: Int) = requestPermissions(listOf(permission), requestCode)

fun Activity.requestPermissions(permissions: List<String>, requestCode: Int) {
    ActivityCompat.requestPermissions(this, permissions.toTypedArray(), requestCode)
}
