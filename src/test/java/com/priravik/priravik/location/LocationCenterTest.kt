/*
 * Exercises LocationCenterImpl against the platform LocationManager, with Robolectric's shadows
 * granting or denying the permission, simulating fixes and switching providers off. One
 * LocationListener2 records each state change and each location into lists, and waitFor polls
 * those lists with a deadline because the tests do not rely on delivery having happened by the
 * time a call returns. The tests pin down the start and stop contract: after a subscribe, a
 * successful start or stop returns null. A repeated call, or a start with no subscribers, returns
 * a non-null result.
 */
package com.priravik.priravik.location

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import java.time.Duration
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** LocationCenterImpl over the platform LocationManager, fed through Robolectric's shadow. */
@RunWith(RobolectricTestRunner::class)
class LocationCenterTest {
    private val app = RuntimeEnvironment.getApplication()
    private val manager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    /**
     * Pairs of state and the additional data sent with it. CopyOnWriteArrayList lets callbacks
     * append while the test thread reads.
     */
    private val states = CopyOnWriteArrayList<Pair<LocationState, Any?>>()
    private val locations = CopyOnWriteArrayList<Location?>()
    private val listener = object : LocationListener2 {
        override fun onLocationUpdated(location: Location?) { locations += location }
        override fun onLocationStateChanged(state: LocationState, additionalData: Any?) { states += state to additionalData }
    }

    /**
     * The permission is granted before every test. The failure test denies it again for itself.
     */
    @Before
    fun grant() = shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)

    /**
     * autoStop maps to autoStopWhenUnsubscribe. The default false keeps the center running after
     * its last listener leaves.
     */
    private fun center(autoStop: Boolean = false) =
        LocationCenterImpl(app, LocationManagerProvider(app), LocationCenterImpl.Config.Options(autoStopWhenUnsubscribe = autoStop))

    // the provider asks for fixes at most every 10 s, so the clock moves on before each one
    private fun feed(lat: Double, lon: Double) {
        // Idling the main looper for 11 s puts each fix past that 10 s gap, so consecutive
        // simulated fixes are not held back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat; longitude = lon; time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
        // Runs the callbacks that simulateLocation posted to the main looper, so the center has
        // seen the fix before the test goes on.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Checks every 10 ms of real time until the condition holds or the deadline passes, then
     * asserts once more. A late success still passes, and a timeout fails on the assertion.
     */
    private fun waitFor(seconds: Long = 5, check: () -> Boolean) {
        val end = System.nanoTime() + TimeUnit.SECONDS.toNanos(seconds)
        while (!check() && System.nanoTime() < end) Thread.sleep(10)
        assertTrue(check())
    }

    @Test
    fun startsOnlyWithSubscribersOnceAndStopsOnce() = runBlocking {
        val center = center()
        // With no subscribers, start is refused with a non-null result and the center stays
        // stopped.
        assertNotNull(center.start())
        assertEquals(false, center.isStarted())

        center.subscribe(listener)
        assertNull(center.start())
        // A second start while running is refused too, and so is the second stop. Each transition
        // is reported once, which gives exactly STARTED and then STOPPED.
        assertNotNull(center.start())
        assertNull(center.stop())
        assertNotNull(center.stop())
        assertEquals(listOf(LocationState.STARTED, LocationState.STOPPED), states.map { it.first })
    }

    @Test
    fun failedStartTellsStoppedWithTheErrorAndNoLocationIsAwaited() = runBlocking {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val center = center()
        center.subscribe(listener)
        // With the permission denied, awaitLocation returns null instead of waiting. The single
        // state reported is STOPPED, with a CheckResult as its data.
        assertNull(center.awaitLocation())
        assertEquals(LocationState.STOPPED, states.single().first)
        assertTrue(states.single().second is CheckResult)
        assertEquals(false, center.isStarted())
    }

    @Test
    fun fixesReachSubscribersAndAwaitersButZeroFixesAreDropped() = runBlocking {
        val center = center()
        center.subscribe(listener)
        assertNull(center.start())
        // UNDISPATCHED runs the coroutine up to its first suspension at once, so the await is
        // registered before any fix is fed. withTimeout bounds the wait at 5 s.
        val awaited = async(start = CoroutineStart.UNDISPATCHED) { withTimeout(5000) { center.awaitLocation() } }
        // The fix at 0,0 is dropped, so the awaiter and the listener both get only the second fix,
        // and exactly one location reaches the listener.
        feed(0.0, 0.0)
        feed(55.75, 37.62)

        assertEquals(55.75, awaited.await()!!.latitude, 0.0)
        waitFor { locations.size == 1 }
        assertEquals(37.62, locations.single()!!.longitude, 0.0)
        assertEquals(55.75, center.getCurrentLocation()!!.latitude, 0.0)
    }

    @Test
    fun lastUnsubscribeStopsTheCenterWhenAutoStopIsSet() = runBlocking {
        val center = center(autoStop = true)
        center.subscribe(listener)
        assertNull(center.start())
        center.unsubscribe(listener)
        // The stop may come after unsubscribe returns, hence the poll. isStarted is called inside
        // its own runBlocking because the check lambda is not a coroutine.
        waitFor { runBlocking { !center.isStarted() } }
    }

    // a disabled provider is SUSPENDED; still off after the center's 10 s check, it stops the center
    @Test
    fun aProviderLeftDisabledStopsTheCenter() = runBlocking {
        val center = center()
        center.subscribe(listener)
        assertNull(center.start())
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        // Runs the provider-change callbacks. The 20 s wait leaves room past the center's own
        // delay before it stops.
        shadowOf(Looper.getMainLooper()).idle()
        waitFor(20) { states.lastOrNull()?.first == LocationState.STOPPED }
        assertEquals(false, center.isStarted())
    }
}
