package com.priravik.priravik.feature.voip

import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Build
import android.os.IBinder
import android.os.SystemClock
import com.priravik.base.R
import com.priravik.priravik.util2.NotificationHelper
import ru.priravik.voiplib.VoIpApi
import ru.priravik.voiplib.service.CallStateHelper
import ru.priravik.voiplib.service.VoIpCallbackAdapter
import ru.priravik.voiplib.service.VoIpServiceConnection

/**
 * The service that holds an in-app call while it lasts, in the app's process (VoIpService runs the
 * SIP engine in its own). VoIpInteractorImpl starts it when a call rings on this device, with the
 * caller's name in EXTRA_SIP_PEER_NAME. It opens the call screen and keeps the call's notification
 * (which opens the screen again), follows the call in VoIpService and stops when the call ends.
 * getInstance() and get() answer the running service, null when none runs.
 */
class VoIpCallService : Service(), SensorEventListener {

    private var callerName: String? = null
    private var callStartTime = 0L
    private var activityVisible = false
    private var proximityNear = false
    private val audioManager by lazy { getSystemService(Context.AUDIO_SERVICE) as AudioManager }
    private val sensorManager by lazy { getSystemService(Context.SENSOR_SERVICE) as? SensorManager }

    private val callListener = object : VoIpCallbackAdapter() {
        override fun onCallStarted() {
            // The talk time counts from here, on the clock of the screen's chronometer.
            callStartTime = SystemClock.elapsedRealtime()
            audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
        }

        override fun onCallEnded() = endCall()
    }

    private val connection = object : VoIpServiceConnection() {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder) {
            super.onServiceConnected(name, binder)
            // A call that was established before the binding counts from now; without a call there
            // is nothing to hold.
            when (CallStateHelper.getState(getApi())) {
                VoIpApi.STATE_CALL_ESTABLISHED -> callListener.onCallStarted()
                VoIpApi.STATE_CALL_ESTABLISHING, VoIpApi.STATE_CALL_RINGING_INCOMING -> {}
                else -> return endCall()
            }
            runCatching { getApi()?.addCallback(callListener) }.onFailure { endCall() }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            super.onServiceDisconnected(name)
            // The SIP engine is gone, and the call with it.
            endCall()
        }

        override fun onBindingError(error: Throwable) = endCall()
    }

    override fun onCreate() {
        super.onCreate()
        running = this
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.getStringExtra("EXTRA_SIP_PEER_NAME")?.let { callerName = it }
        if (!connection.isBound) {
            connection.bind(this)
        }
        val screen = VoIpCallActivity.createPendingIntent(this, null)
        // Channel "3" is the call channel; the notification opens the call screen, over the lock
        // screen too.
        NotificationHelper.buildNotification(this, false, callerName.orEmpty(), getString(R.string.voip_call_direction),
            null, null, null, null, null, screen, screen, null, emptyList(), "3", null, null, null, true, false, null)
            ?.let { runCatching { startForeground(NOTIFICATION_ID, it) } }
        if (!activityVisible) {
            runCatching { screen.send() }
        }
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        running = null
        setActivityVisible(false)
        connection.unbind(this)
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    fun getCallerName(): String? = callerName

    /** When the call was established, in SystemClock.elapsedRealtime() (a Chronometer's base); 0 before. */
    fun getCallStartTime(): Long = callStartTime

    /**
     * The call screen tells when it shows; the proximity sensor is followed only then, so that the
     * screen's buttons ignore a cheek held against them.
     */
    fun setActivityVisible(visible: Boolean) {
        if (visible == activityVisible) return
        activityVisible = visible
        proximityNear = false
        val sensors = sensorManager ?: return
        if (visible) {
            sensors.getDefaultSensor(Sensor.TYPE_PROXIMITY)?.let { sensors.registerListener(this, it, SensorManager.SENSOR_DELAY_NORMAL) }
        } else {
            sensors.unregisterListener(this)
        }
    }

    /** True while the phone is held to the ear (the proximity sensor reports near). */
    fun isProximityNear(): Boolean = proximityNear

    /** With a Bluetooth headset connected, the sound can go to it, the speaker or the earpiece. */
    fun isAudioRouteSelectable(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
            audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS).any { it.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO }

    override fun onSensorChanged(event: SensorEvent) {
        proximityNear = event.values[0] < event.sensor.maximumRange
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }

    /**
     * The phone's audio is given back as it was before the call (mode, microphone, route), and the
     * service stops.
     */
    private fun endCall() {
        runCatching { connection.getApi()?.removeCallback(callListener) }
        connection.unbind(this)
        audioManager.mode = AudioManager.MODE_NORMAL
        audioManager.isMicrophoneMute = false
        audioManager.isSpeakerphoneOn = false
        if (audioManager.isBluetoothScoOn) {
            audioManager.stopBluetoothSco()
        }
        stopForeground(true)
        stopSelf()
    }

    companion object {
        private const val NOTIFICATION_ID = 43

        private var running: VoIpCallService? = null

        @JvmStatic
        fun getInstance(): VoIpCallService? = running

        @JvmStatic
        fun get(): VoIpCallService? = running
    }
}
