package com.priravik.priravik.util2.location

import android.content.Context
import com.priravik.priravik.location.LocationManagerProvider
import com.priravik.priravik.location.LocationProvider

/**
 * The location provider picked where Play services are available. The Play services location
 * client is not part of this build, so fixes come from the platform LocationManager.
 */
class FusedLocationProvider(context: Context) : LocationProvider by LocationManagerProvider(context)
