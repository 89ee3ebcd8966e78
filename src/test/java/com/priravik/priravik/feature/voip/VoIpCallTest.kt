package com.priravik.priravik.feature.voip

import android.Manifest
import android.content.pm.PackageManager
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.SystemClock
import android.telephony.TelephonyManager
import android.view.MotionEvent
import android.view.View
import com.priravik.base.R
import com.priravik.priravik.RunningApp
import com.priravik.priravik.feature.trip.TripActivity
import com.priravik.priravik.feature.trip.TripJobs.PHONE
import com.priravik.priravik.feature.trip.TripJobs.openTrip
import com.priravik.priravik.feature.trip.TripJobs.order
import com.priravik.priravik.feature.trip.TripJobs.shows
import com.priravik.priravik.feature.trip.TripJobs.tap
import com.priravik.priravik.feature.trip.TripJobs.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadows.AudioDeviceInfoBuilder
import org.robolectric.shadows.ShadowNetworkInfo

/**
 * Job D19: a call over the internet with the driver of an order on the server replacement. The host
 * binds the app's services as Android does, and loads VoIpService's native library as a no-op (in
 * instrumented packages), so the pjsua2 stand-in is the SIP engine.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["ru.priravik.voiplib"])
class VoIpCallTest {
    private val app = RunningApp().also {
        System.setProperty("robolectric.bindRealServices", "true")
        it.server.state.internetCalls = true
    }
    private val uncaught = Thread.getDefaultUncaughtExceptionHandler()
    private var service: ServiceController<VoIpCallService>? = null
    private val audio get() = service!!.get().getSystemService(AudioManager::class.java)

    @After
    fun stop() {
        service?.destroy()
        app.stop()
    }

    /** The order has a driver, and the SIP account that the socket brought is registered (the phone is on Wi-Fi). */
    private fun tripWithDriver(): TripActivity {
        shadowOf(app.app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        val (trip, id) = openTrip(app)
        repeat(200) { if (order(app, id).code != "DRIVER_SET") app.server.advance(10) }
        waitFor(app) { trip.tripPresenter.getStatus()?.statusCode == "DRIVER_SET" && trip.webSocketService.getVoIpInteractor().isConnected() }
        // VoIpService ends its own process on an uncaught error; here that process would be the test's.
        Thread.setDefaultUncaughtExceptionHandler(uncaught)
        waitFor(app) { trip.binding.fabCall.isShown }
        return trip
    }

    /** The rider asks for the call in the contact sheet, and the driver calls back. */
    private fun askForTheCall(trip: TripActivity) {
        trip.binding.fabCall.performClick()
        waitFor(app) { shows(app, trip, "Call over the internet") }
        tap(trip, "Call over the internet")
    }

    private fun callService() = shadowOf(app.app).allStartedServices.lastOrNull { it.component?.className == VoIpCallService::class.java.name }

    /**
     * The call rang while the rider is in the app (the phone is unlocked): the host runs the call
     * service that VoIpInteractorImpl started, and it opens the call screen.
     */
    private fun callScreen(trip: TripActivity): VoIpCallActivity {
        waitFor(app) { callService() != null }
        service = Robolectric.buildService(VoIpCallService::class.java, callService()).create().startCommand(0, 1)
        return app.open(app.next(trip)!!) as VoIpCallActivity
    }

    /** A tap on the call screen's sliding buttons (a touch, not a click). */
    private fun press(view: View) {
        val now = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10f, 10f, 0))
    }

    private fun VoIpCallActivity.view(id: Int): View = findViewById(id)

    @Test
    fun d19TalksWithTheDriverOverTheInternet() {
        val trip = tripWithDriver()
        askForTheCall(trip)
        val call = callScreen(trip)
        val driver = trip.tripPresenter.getStatus()!!.driver!!
        waitFor(app) { call.view(R.id.button_accept).isShown }
        assertTrue(shows(app, call, driver))
        assertTrue(shows(app, call, "Call over the internet"))

        press(call.view(R.id.button_accept))
        app.answerPermissions(call)
        waitFor(app) { call.view(R.id.call_duration).isShown }
        assertFalse(call.view(R.id.button_accept).isShown)
        // The call is established (its talk time counts), and the server placed the driver's call.
        assertTrue(service!!.get().getCallStartTime() > 0)
        assertTrue(synchronized(app.server.state) { app.server.state.accounts[PHONE]!!.callbacks.any { it.startsWith("driver/sip") } })

        call.view(R.id.button_mute).performClick()
        assertTrue(audio.isMicrophoneMute)
        call.view(R.id.button_dialpad).performClick()
        waitFor(app) { shows(app, call, "#") }
        tap(call, "#")
        shadowOf(audio).addOutputDevice(AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BLUETOOTH_SCO).build(), false)
        call.view(R.id.button_speaker).performClick()
        waitFor(app) { shows(app, call, "Bluetooth") }
        tap(call, "Speaker")
        waitFor(app) { audio.isSpeakerphoneOn }

        call.view(R.id.button_end_call).performClick()
        waitFor(app) { call.isFinishing }
        // The phone's audio is given back, and the account waits for the next call.
        waitFor(app) { !audio.isMicrophoneMute && !audio.isSpeakerphoneOn }
        assertTrue(trip.webSocketService.getVoIpInteractor().isConnected())
        assertTrue(shadowOf(service!!.get()).isStoppedBySelf)
    }

    @Test
    fun d19ARefusedMicrophoneGetsTheScreensRequest() {
        val trip = tripWithDriver()
        askForTheCall(trip)
        val call = callScreen(trip)
        waitFor(app) { call.view(R.id.button_accept).isShown }
        press(call.view(R.id.button_accept))
        app.idle()
        val request = shadowOf(call).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO), request.requestedPermissions.toList())
        shadowOf(app.app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true)
        call.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        waitFor(app) { shows(app, call, "Allow access to the microphone to talk") }
    }

    @Test
    fun d19BTheDriverGetsBusyDuringAPhoneCall() {
        val trip = tripWithDriver()
        shadowOf(app.app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        shadowOf(app.app.getSystemService(TelephonyManager::class.java)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK)
        askForTheCall(trip)
        waitFor(app) { synchronized(app.server.state) { app.server.state.accounts[PHONE]!!.callbacks.any { it.startsWith("driver/sip") } } }
        // The call is refused at once: no call screen, and the account is free again.
        repeat(10) { app.idle() }
        assertEquals(null, callService())
        assertTrue(trip.webSocketService.getVoIpInteractor().isConnected())
    }

    @Test
    fun d19CTheCallScreenClosesWithoutACall() {
        val screen = Robolectric.buildActivity(VoIpCallActivity::class.java).setup().get()
        assertTrue(screen.isFinishing)
    }
}
