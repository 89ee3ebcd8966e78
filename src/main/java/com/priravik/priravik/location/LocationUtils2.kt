/*
 * Static helpers for location checks, used before requesting updates.
 */
package com.priravik.priravik.location

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import androidx.core.content.ContextCompat

class LocationUtils2 {

    companion object {
        /**
         * True only when ACCESS_FINE_LOCATION is granted; coarse permission alone gives false.
         */
        fun hasFinePermission(context: Context) : Boolean =
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED

        /**
         * Yields false when the location service is unavailable, instead of throwing.
         */
        fun isProviderEnabled(context: Context, provider: String): Boolean =
                (context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?)?.isProviderEnabled(provider)
                        ?: false
    }

}
