/*
 * Builds the app's location service and two small singletons-by-call. Debug settings are wrapped
 * as lambdas inside the options, a location provider is chosen per device, and both go into a
 * LocationCenterImpl bound to the application context. The other two methods return a new instance
 * on every call; nothing here caches them.
 */
package com.priravik.priravik.di.factory

import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.feature.debug.DebugManagerWrapper
import com.priravik.priravik.util2.location.FusedLocationProvider
import com.priravik.priravik.location.LocationCenter
import com.priravik.priravik.location.LocationCenterImpl
import com.priravik.priravik.location.LocationManagerProvider
import com.priravik.priravik.location.LocationProvider
import com.priravik.priravik.util.FirebaseTokenProvider
import com.priravik.priravik.util.TokenProvider
import com.priravik.priravik.util2.AuthFlow
import com.priravik.priravik.util2.VoiceRecognizerImpl
import ru.priravik.tools.location.other.LocationUtils

class AppModule3(
    private val application: PriravikApplication
) {

    fun provideLocationCenter(
        debugManagerWrapper: DebugManagerWrapper
    ) : LocationCenter {
        // The options hold lambdas, not values, so every read calls debugManagerWrapper.settings()
        // again and debug changes made after construction take effect without rebuilding the
        // center.
        val options = LocationCenterImpl.Config.Options(
            autoStopWhenUnsubscribe = true
            , fakeLocation = {
                if (debugManagerWrapper.settings()?.isFakeLocationEnabled == true) {
                    debugManagerWrapper.settings()?.fakeLocation()
                } else {
                    null
                }
            }
            , updateDelay = { debugManagerWrapper.settings()?.updateDelay() ?: 0L }
            , isLocationCachingDisabled = {
                debugManagerWrapper.settings()?.isLocationCachingDisabled() == true
            }
        )

        // The Play services check runs once per call, so the provider chosen here is fixed for the
        // lifetime of the returned center.
        val locationProvider: LocationProvider =
            if (LocationUtils.isGooglePlayServicesAvailable(application.applicationContext)) {
                FusedLocationProvider(application.applicationContext)
            } else {
                LocationManagerProvider(application.applicationContext)
            }

        return LocationCenterImpl(
            application.applicationContext
            , locationProvider
            , options
        )
    }

    fun provideSettingsHolder(): TokenProvider {
        return FirebaseTokenProvider()
    }

    fun provideDriverStorage(): AuthFlow {
        return VoiceRecognizerImpl()
    }

}
