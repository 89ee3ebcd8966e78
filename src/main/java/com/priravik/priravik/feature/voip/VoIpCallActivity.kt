/*
 * Shows the call screen for a VoIP call held by VoIpCallService, over the lock screen, and turns
 * the user's actions into calls on the service API. onStart binds serviceConnection; once it
 * connects, refreshCallState sets the UI for the current call state and registers callListener,
 * whose callbacks then drive the later changes. Accept and reject come from dragging a button
 * across its screen edge or tapping it, through touchListener and handleButtonClick; accepting
 * first needs RECORD_AUDIO, with a rationale dialog on denial. A single 7000 ms timeout hangs up
 * when an expected state is not reached. isDismissing records that the screen is ending on
 * purpose, so onStop does not report it as merely hidden.
 */
package com.priravik.priravik.feature.voip

import android.Manifest
import android.app.ActivityOptions
import android.app.KeyguardManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.PorterDuff
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.provider.Settings
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.transition.TransitionManager

import com.priravik.base.R
import com.priravik.base.binding.VoipCallBinding as ActivityVoipCallBinding
import com.priravik.priravik.config.AppConfig
import com.priravik.priravik.dialogs.AlertDialogFragment
import com.priravik.priravik.base.BaseActivity
import com.priravik.priravik.utils.typeface.TypefaceHelper

import kotlin.math.abs

import ru.priravik.tools.HandlerExtension
import ru.priravik.voiplib.VoIpCallback
import ru.priravik.voiplib.service.CallStateHelper
import ru.priravik.voiplib.service.VoIpCallbackAdapter
import ru.priravik.voiplib.service.VoIpServiceConnection

/**
 * Receives the mic rationale dialog's buttons, the digits typed in the DTMF dialpad and changes
 * made in the audio route dialog.
 */
class VoIpCallActivity : BaseActivity(), AlertDialogFragment.Listener,
    DialpadDialogFragment.DialpadListener, AudioRouteDialogFragment.AudioRouteListener {

    private lateinit var binding: ActivityVoipCallBinding
    private lateinit var audioManager: AudioManager
    /**
     * Handler of the one pending timeout, or null when none is pending; scheduleTimeout replaces
     * it and resetTimeout clears it.
     */
    private var timeoutHandler: Handler? = null
    /**
     * Set on every deliberate ending (hang-up, timeout, lost binding), before finishing, so onStop
     * skips setActivityVisible(false).
     */
    private var isDismissing = false
    /**
     * True only when the whole setup in onCreate ran without an exception or an early return.
     */
    private var isInitialized = false
    private var gestureDetector: GestureDetector? = null
    /**
     * Each failure callback (binding error, disconnect, null binding) marks the screen as
     * dismissing and fades it out. Only a connection that reports itself bound leads to
     * refreshCallState.
     */
    private val serviceConnection: VoIpServiceConnection = object : VoIpServiceConnection() {
        override fun onBindingError(error: Throwable) {
            isDismissing = true
            finishWithFade()
        }

        override fun onServiceConnected(name: ComponentName?, binder: IBinder) {
            super.onServiceConnected(name, binder)
            if (isBound()) {
                refreshCallState()
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            super.onServiceDisconnected(name)
            isDismissing = true
            finishWithFade()
        }

        override fun onNullBinding(name: ComponentName?) {
            isDismissing = true
            finishWithFade()
        }
    }

    private val touchListener = object : View.OnTouchListener {

        // Cleared when a new gesture starts, and shared by both buttons, so only the first accept
        // or reject within a gesture reaches handleButtonClick; later touches in it are swallowed.
        private var buttonPressed: Boolean = false
        private var initialX: Float = 0F

        // Checks run in a fixed order: a button straddling its edge, then a tap, then plain drag
        // handling. The first two end in handleButtonClick on the touched view.
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                buttonPressed = false
            }
            // A drag counts as a press once either button straddles its screen edge. Reject is
            // tested against the left edge and accept against the right edge, as worked out in
            // crossesScreenEdge.
            if (binding.buttonAccept.crossesScreenEdge() || binding.buttonReject.crossesScreenEdge()) {
                if (!buttonPressed) {
                    handleButtonClick(v)
                }
                buttonPressed = true
                return true
            }

            // gestureDetector is null until the end of onCreate, so the comparison with true is
            // false before then. It returns true on the up event of a single tap, because
            // SingleTapListener returns true there.
            if (gestureDetector?.onTouchEvent(event) == true) {
                if (!buttonPressed) {
                    handleButtonClick(v)
                }
                buttonPressed = true
                return true
            }
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    // rawX is in screen coordinates, so the start point stays fixed while the
                    // button itself moves under the finger.
                    initialX = event.rawX
                    return true
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // Released or cancelled without a press, the button animates back over 300 ms
                    // to offset 0, and therefore to scale 1.
                    v.animateSwipe(0F, false)
                    return true
                }
                MotionEvent.ACTION_MOVE -> {
                    val currentX = event.rawX
                    // && binds tighter than ||. Reject may only move left and accept only right,
                    // so a drag toward the centre is swallowed and leaves the button where it is.
                    if (currentX > initialX && v == binding.buttonReject || currentX < initialX && v == binding.buttonAccept) {
                        return true
                    }
                    // immediate means duration 0, so the button follows the finger without lag.
                    v.animateSwipe(currentX - initialX, true)
                    return true
                }
            }
            return false
        }
    }

    /**
     * Each reaction runs inside HandlerExtension.post rather than touching the views directly
     * inside the callback.
     */
    private val callListener: VoIpCallback = object : VoIpCallbackAdapter() {
        override fun onCallStarted() {
            HandlerExtension.post {
                // Clears the pending timeout (the one acceptCall or refreshCallState scheduled)
                // before switching to the in-call layout.
                resetTimeout()
                TransitionManager.beginDelayedTransition(binding.mainContent)
                binding.callDuration.visibility = View.VISIBLE
                binding.groupInCallButtons.visibility = View.VISIBLE
                binding.groupIncomingButtons.visibility = View.GONE
                binding.loader.visibility = View.GONE
                // The duration counts from the service's call start time, or from 0 when the
                // service is gone.
                binding.callDuration.base = VoIpCallService.get()?.getCallStartTime() ?: 0L
                binding.callDuration.start()
            }
        }

        // The call ended on the service side: stop the counter and fade out. isDismissing is not
        // set here.
        override fun onCallEnded() {
            HandlerExtension.post {
                resetTimeout()
                binding.callDuration.stop()
                finishWithFade()
            }
        }

        // With a selectable route, the icon shows the active route in priority order: Bluetooth
        // SCO, then speakerphone, then earpiece. Only Bluetooth marks the button selected.
        // Otherwise the button is a plain speaker toggle that mirrors isSpeakerphoneOn.
        override fun onAudioStateChanged() {
            HandlerExtension.post {
                binding.buttonMute.isSelected = audioManager.isMicrophoneMute
                val enableAudioRouteChanger = VoIpCallService.get()?.isAudioRouteSelectable() == true
                if (enableAudioRouteChanger) {
                    when {
                        audioManager.isBluetoothScoOn -> {
                            binding.buttonSpeaker.setImageResource(R.drawable.ic_bluetooth_white_24dp)
                            binding.buttonSpeaker.isSelected = true
                        }
                        audioManager.isSpeakerphoneOn -> {
                            binding.buttonSpeaker.setImageResource(R.drawable.ic_voip_speaker_24dp_white)
                            binding.buttonSpeaker.isSelected = false
                        }
                        else -> {
                            binding.buttonSpeaker.setImageResource(R.drawable.ic_phone_in_talk_white_24dp)
                            binding.buttonSpeaker.isSelected = false
                        }
                    }
                } else {
                    binding.buttonSpeaker.setImageResource(R.drawable.ic_voip_speaker_24dp_white)
                    binding.buttonSpeaker.isSelected = audioManager.isSpeakerphoneOn
                }
            }
        }
    }

    /**
     * Without a live service instance, nothing is set up. On an exception, setup attempts a
     * hang-up and finishes. If setLayoutView returns false, onCreate returns before listeners or
     * the gesture detector exist.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (VoIpCallService.get() == null) {
            // Сервис уже мертв
            finish()
            return
        }

        try {
            audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // API 27 and up has methods for showing over the lock screen and waking the screen;
            // older versions use window flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                setShowWhenLocked(true)
                setTurnScreenOn(true)
            } else {
                window.addFlags(
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                            or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                )
            }
            // On API 26 and up, the keyguard is asked to dismiss and the outcome callback is
            // ignored; older versions use the dismiss flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val keyguardManager = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
                keyguardManager.requestDismissKeyguard(this, object : KeyguardManager.KeyguardDismissCallback() {})
            } else {
                window?.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD)
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

            binding = ActivityVoipCallBinding.inflate(layoutInflater)
            if (!setLayoutView(binding.root)) {
                return
            }

            setupListeners()
            setFirstStart(false)
            setActive(false)
            isInitialized = true
        } catch (e: Exception) {
            isInitialized = false
            try {
                serviceConnection.getApi()?.hangUp()
            } catch (t: Throwable) {
            }
            finish()
        }

        // Outside the try block, so the detector is created on the exception path as well, but not
        // after the early returns above.
        gestureDetector = GestureDetector(this, SingleTapListener())
    }

    /**
     * Intents from createPendingIntent carry FLAG_ACTIVITY_SINGLE_TOP, so a relaunch reaches a
     * running screen here. EXTRA_MUTE is applied straight to AudioManager. The service is then
     * asked to refresh its audio state.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let {
            if (it.hasExtra("EXTRA_MUTE")) {
                audioManager.isMicrophoneMute = it.getBooleanExtra("EXTRA_MUTE", false)
                try {
                    serviceConnection.getApi()?.refreshAudioState()
                } catch (e: Throwable) {
                }
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {

            MIC_PERMISSION_REQUEST_CODE -> {
                // An empty result array, as in an interrupted request, is treated as a denial.
                val result = grantResults.getOrNull(0)
                val micPermissionGranted = (result != null && result == PackageManager.PERMISSION_GRANTED)

                // Granted: accept at once. Denied with a rationale: show the dialog, whose buttons
                // continue in the Listener methods below. Denied without a rationale:
                // force-decline the call.
                if (micPermissionGranted) {
                    prefs.setMicPermissionStatus(-1)
                    acceptCall()
                } else {
                    val shouldShowMicRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)
                    if (shouldShowMicRationale) {
                        if (!isFinishing) {
                            val dialog = AlertDialogFragment.newInstance(
                                this,
                                null,
                                null,
                                null,
                                getString(R.string.voip_mic_permission),
                                getString(R.string.Ok),
                                getString(R.string.Cancel),
                                null,
                                true,
                                0
                            )
                            val fm = supportFragmentManager
                            try {
                                // commitAllowingStateLoss plus executePendingTransactions add the
                                // dialog at once, even after state was saved. Failures are
                                // ignored.
                                fm.beginTransaction()
                                    .add(dialog, MIC_RATIONALE_DIALOG)
                                    .commitAllowingStateLoss()
                                fm.executePendingTransactions()
                            } catch (e: Throwable) {
                            }
                        }
                        prefs.setMicPermissionStatus(-1)
                    } else {
                        prefs.setMicPermissionStatus(0)
                        declineCall(true)
                    }
                }
            }
        }
    }

    /**
     * The call UI itself is not chosen here. It is set in refreshCallState once the binding
     * connects.
     */
    override fun onStart() {
        super.onStart()
        if (VoIpCallService.get() == null) {
            // Сервис уже мертв
            finishWithFade()
            return
        }
        VoIpCallService.get()?.setActivityVisible(true)
        hideSystemUi()
        binding.callerName.text = VoIpCallService.get()?.getCallerName()
        serviceConnection.bind(this)
    }

    override fun onStop() {
        // The timeout is cleared before unbinding, so it cannot fire while the screen is stopped.
        resetTimeout()
        serviceConnection.unbind(this)
        if (!isDismissing) VoIpCallService.get()?.setActivityVisible(false)
        super.onStop()
    }

    override fun onBackPressed() {
        /* no-op */
    }

    /**
     * Opens this app's settings page. The flags keep that page out of history and recents. The
     * call is declined either way.
     */
    override fun onPositiveClicked(requestCode: Int) {

        val permissionIntent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        permissionIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
        permissionIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
        permissionIntent.data = Uri.fromParts("package", packageName, null)
        startActivity(permissionIntent)

        declineCall(true)
    }

    override fun onNegativeClicked(requestCode: Int) {
        declineCall(true)
    }

    /**
     * Asks for the permission again; the answer comes back to onRequestPermissionsResult.
     */
    override fun onNeutralClicked(requestCode: Int) {
        ActivityCompat.requestPermissions(
            this,
            arrayOf<String>(Manifest.permission.RECORD_AUDIO),
            MIC_PERMISSION_REQUEST_CODE
        )
    }

    override fun onCancelled(requestCode: Int) = declineCall(true)

    override fun onDismissed(requestCode: Int) {
        /* no-op */
    }

    override fun onDigitSelected(digits: String) {
        try {
            serviceConnection.getApi()?.sendDtmf(digits)
        } catch (e: Throwable) {
        }
    }

    /**
     * The route dialog changed the route. The speaker button is repainted only when
     * callListener.onAudioStateChanged runs.
     */
    override fun onAudioRouteChanged() {
        try {
            serviceConnection.getApi()?.refreshAudioState()
        } catch (e: Throwable) {
        }
    }

    /**
     * Scale grows with the share of screen width dragged. Example: on a 1080 px wide display,
     * deltaX -540 gives 1 + 0.5 = 1.5, and deltaX 0 gives 1.0.
     */
    private fun View.animateSwipe(deltaX: Float, immediate: Boolean) {
        val duration = if (immediate) 0 else 300
        val scale = abs(deltaX / windowManager.defaultDisplay.width) + 1F
        ViewCompat.animate(this)
            .translationX(deltaX)
            .scaleX(scale)
            .scaleY(scale)
            .setDuration(duration.toLong())
            .start()
    }

    private fun setupListeners() {
        binding.buttonAccept.setOnTouchListener(touchListener)

        binding.buttonReject.setOnTouchListener(touchListener)

        binding.buttonEndCall.setOnClickListener { declineCall(false) }

        binding.buttonMute.setOnClickListener {
            // != false returns when the service is gone (null) as well as when the proximity
            // sensor reports near. This ignores cheek presses during a call.
            if (VoIpCallService.get()?.isProximityNear() != false) return@setOnClickListener
            val mute = !audioManager.isMicrophoneMute
            audioManager.isMicrophoneMute = mute
            it.isSelected = mute
        }
        binding.buttonSpeaker.setOnClickListener {
            if (VoIpCallService.get()?.isProximityNear() != false) return@setOnClickListener
            // A selectable route opens the route dialog; otherwise the speakerphone is simply
            // toggled.
            if (!isFinishing && VoIpCallService.get()?.isAudioRouteSelectable() == true) {
                AudioRouteDialogFragment.show(supportFragmentManager)
            } else {
                val speakerOn = !audioManager.isSpeakerphoneOn
                audioManager.isSpeakerphoneOn = speakerOn
                it.isSelected = speakerOn
            }
        }
        binding.dialpadButton.setOnClickListener {
            if (isFinishing) return@setOnClickListener
            val fragmentManager = supportFragmentManager
            try {
                // Looked up by tag, so repeated taps never stack a second dialpad.
                val dialog = fragmentManager.findFragmentByTag(DTMF_DIALPAD)
                if (dialog == null) {
                    fragmentManager.beginTransaction()
                        .add(DialpadDialogFragment.create(), DTMF_DIALPAD)
                        .commitAllowingStateLoss()
                    fragmentManager.executePendingTransactions()
                }
            } catch (e: Throwable) {
            }
        }
        TypefaceHelper.applyTitleFont(binding.callerName)
        TypefaceHelper.applyRegularFont(binding.callDirection, binding.callDuration)
        if ("priravik" == AppConfig.get().versionName) {
            binding.infoLogo.setColorFilter(
                ContextCompat.getColor(this@VoIpCallActivity, R.color.BlackColor),
                PorterDuff.Mode.SRC_IN
            )
        }
    }

    /**
     * Does nothing below KitKat. The immersive flags are ORed onto the existing ones, so flags
     * already set are kept.
     */
    private fun hideSystemUi() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return
        }
        try {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            window.decorView.systemUiVisibility = (
                    window.decorView.systemUiVisibility
                            or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        } catch (e: Throwable) {
        }
    }

    /**
     * measure(0, 0) uses unspecified specs to get measuredWidth. Reject tests x = 0 and accept
     * tests the display width. Example: display 1080, accept at x 900 with width 200 gives 900 <
     * 1080 and 1100 > 1080, so true.
     */
    private fun View.crossesScreenEdge(): Boolean {
        val location = IntArray(2)
        val offset = IntArray(2)

        measure(0, 0)
        getLocationOnScreen(location)
        offset[0] = if (this == binding.buttonReject) 0 else windowManager.defaultDisplay.width
        offset[1] = location[1]
        return location[0] < offset[0] && location[0] + measuredWidth > offset[0]
    }

    /**
     * The timeout expects CALL_STATE_ESTABLISHED. onCallStarted clears it if the service starts
     * the call in time. The incoming buttons are hidden and the loader shown while the answer is
     * in progress.
     */
    private fun acceptCall() {
        scheduleTimeout(CALL_STATE_ESTABLISHED)
        TransitionManager.beginDelayedTransition(binding.mainContent)
        binding.groupIncomingButtons.visibility = View.GONE
        binding.loader.visibility = View.VISIBLE

        try {
            serviceConnection.getApi()?.answer()
        } catch (e: Throwable) {
        }
    }

    /**
     * A non-forced decline (end-call button, reject) is ignored while proximity is near or the
     * service is gone. The permission paths force it. isDismissing is set before the views change
     * and the screen finishes.
     */
    private fun declineCall(force: Boolean) {
        if (!force && VoIpCallService.get()?.isProximityNear() != false) return

        isDismissing = true
        binding.callDuration.stop()
        TransitionManager.beginDelayedTransition(binding.mainContent)
        binding.groupInCallButtons.visibility = View.GONE
        binding.groupIncomingButtons.visibility = View.GONE
        binding.loader.visibility = View.VISIBLE

        try {
            serviceConnection.getApi()?.hangUp()
        } catch (e: Throwable) {
        }

        finishWithFade()
    }

    /**
     * Sets the layout for the state read from the service API. The callback is registered only for
     * the three known states; any other state just fades out. If registration fails, the screen
     * also closes.
     */
    private fun refreshCallState() {
        when (CallStateHelper.getState(serviceConnection.getApi())) {
            CALL_STATE_RINGING_INCOMING -> {
                binding.callDuration.visibility = View.GONE
                binding.loader.visibility = View.GONE
                binding.groupInCallButtons.visibility = View.GONE
                binding.groupIncomingButtons.visibility = View.VISIBLE
            }

            CALL_STATE_ESTABLISHING -> {
                binding.callDuration.visibility = View.GONE
                binding.loader.visibility = View.VISIBLE
                binding.groupInCallButtons.visibility = View.GONE
                binding.groupIncomingButtons.visibility = View.GONE
                // The same timeout as after accepting: it ends the call unless the state is
                // CALL_STATE_ESTABLISHED within 7000 ms.
                scheduleTimeout(CALL_STATE_ESTABLISHED)
            }

            CALL_STATE_ESTABLISHED -> {
                binding.callDuration.base = VoIpCallService.get()?.getCallStartTime() ?: 0L
                binding.callDuration.start()
                binding.callDuration.visibility = View.VISIBLE
                binding.loader.visibility = View.GONE
                binding.groupIncomingButtons.visibility = View.GONE
                binding.groupInCallButtons.visibility = View.VISIBLE
                // Called directly to paint the mute and speaker buttons, because no audio change
                // may arrive for an already running call.
                callListener.onAudioStateChanged()
                resetTimeout()
            }

            else -> {
                finishWithFade()
                return
            }
        }

        try {
            serviceConnection.getApi()?.addCallback(callListener)
        } catch (e: Throwable) {
            finishWithFade()
        }
    }

    // Ends the call when it has not reached the expected state within the timeout
    private fun scheduleTimeout(state: Int? = null) {
        // Clears any earlier timeout first, so at most one is pending at a time.
        resetTimeout()
        timeoutHandler = Handler(Looper.getMainLooper()).also {
            it.postDelayed(
                {
                    val currentState = CallStateHelper.getState(serviceConnection.getApi())
                    // With a null state the timeout always ends the call. Example: after
                    // acceptCall, if the state is still CALL_STATE_ESTABLISHING after 7000 ms, the
                    // code below runs and hangs up.
                    if (state != null && currentState == state) return@postDelayed

                    try {
                        // Removed first, so callListener stops receiving this call's events.
                        serviceConnection.getApi()?.removeCallback(callListener)
                    } catch (e: Throwable) {
                    }
                    serviceConnection.unbind(this)
                    binding.callDuration.stop()
                    // Disabled so no touch can act on the call while the screen fades out.
                    binding.buttonAccept.isEnabled = false
                    binding.buttonReject.isEnabled = false
                    binding.buttonEndCall.isEnabled = false
                    if (!isFinishing) {
                        isDismissing = true
                        finishWithFade()
                    }

                    try {
                        serviceConnection.getApi()?.hangUp()
                    } catch (e: Throwable) {
                    }
                },
                7000L
            )
        }
    }

    private fun resetTimeout() {
        // Each scheduleTimeout creates its own Handler, so a null token removes only that
        // timeout's pending runnable.
        timeoutHandler?.removeCallbacksAndMessages(null)
        timeoutHandler = null
    }

    /**
     * Accept asks for RECORD_AUDIO when missing, and accepting then continues in
     * onRequestPermissionsResult. Reject is not forced, so proximity can block it.
     */
    private fun handleButtonClick(v: View) {
        when (v) {
            binding.buttonAccept -> {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(
                        this, arrayOf<String>(Manifest.permission.RECORD_AUDIO),
                        MIC_PERMISSION_REQUEST_CODE
                    )
                } else {
                    acceptCall()
                }
            }

            binding.buttonReject -> {
                declineCall(false)
            }
        }
    }

    /**
     * The isFinishing guard makes only the first of several ending paths finish the screen. The
     * default exit animation is replaced with a fade-out.
     */
    private fun finishWithFade() {
        if (!isFinishing) {
            finish()
            overridePendingTransition(0, android.R.anim.fade_out)
        }
    }

    private class SingleTapListener : GestureDetector.SimpleOnGestureListener() {

        /**
         * Returning true here is the only way onTouchEvent reports a tap to touchListener.
         */
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            return true
        }

    }

    companion object {

        /**
         * Compared with the values returned by CallStateHelper.getState.
         */
        private const val CALL_STATE_ESTABLISHING = 4
        private const val CALL_STATE_RINGING_INCOMING = 5
        private const val CALL_STATE_ESTABLISHED = 6

        private const val MIC_PERMISSION_REQUEST_CODE = 104

        private const val DTMF_DIALPAD = "DTMF_DIALPAD"
        private const val MIC_RATIONALE_DIALOG = "MIC_RATIONALE_DIALOG"

        /**
         * NEW_TASK allows a start from a non-activity context. SINGLE_TOP routes a repeat launch
         * to onNewIntent, and REORDER_TO_FRONT brings an existing instance forward. With request
         * code 0 and FLAG_UPDATE_CURRENT, each call updates one shared PendingIntent with the
         * latest extras. The launch fades in and out.
         */
        fun createPendingIntent(context: Context, extras: Bundle?): PendingIntent {
            return Intent(context, VoIpCallActivity::class.java)
                .apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_SINGLE_TOP or
                            Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                    if (extras != null) {
                        putExtras(extras)
                    }
                }.let {
                    PendingIntent.getActivity(
                        context,
                        0,
                        it,
                        PendingIntent.FLAG_UPDATE_CURRENT,
                        ActivityOptions.makeCustomAnimation(
                            context,
                            android.R.anim.fade_in,
                            android.R.anim.fade_out
                        ).toBundle()
                    )
                }
        }

    }
}
