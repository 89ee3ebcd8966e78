/*
 * Keeps a VoIP client service bound and registered with the latest credentials, following the app
 * process between foreground and background. connect() either binds the service with the
 * credentials in a Bundle or, when already bound, modifies the account and registers again. Once
 * bound, onServiceConnected installs voipConfig and registers if the connection is fast. Incoming
 * calls get busy, ring or decline depending on phone state, mic permission and connection speed. A
 * process lifecycle observer unbinds on stop unless TrackingService runs, and it reconnects on
 * start from the saved credentials.
 */
package com.priravik.priravik.feature.voip

import android.Manifest
import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.IBinder
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.priravik.priravik.util2.AppUtils
import com.priravik.priravik.settings.AppPreferences
import com.priravik.priravik.config.AppConfig
import com.priravik.priravik.feature.services.tracking.TrackingService
import com.priravik.priravik.util.Intents
import ru.priravik.tools.Log
import ru.priravik.tools.MobileCellHelper
import ru.priravik.voiplib.VoIpCallback
import ru.priravik.voiplib.client.VoIpCallbackAdapter
import ru.priravik.voiplib.client.VoIpServiceConnection
import ru.priravik.voiplib.client.VoIpState

class VoIpInteractorImpl(
        val context: Context,
        val mobileCellHelper: MobileCellHelper,
        private val prefs: AppPreferences) : VoIpInteractor {

    /**
     * The last values passed to connect(); the foreground observer replays them only when all four
     * are non-blank.
     */
    private var lastLogin = ""
    private var lastPassword = ""
    private var lastRegistrar = ""
    private var lastStun = ""

    /**
     * This reads voipConfig, which is declared later, but only inside the callback, which runs
     * after construction has finished.
     */
    private val serviceConnection = object : VoIpServiceConnection() {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder) {
            super.onServiceConnected(name, binder)

            // init
            try {
                // The callback is installed before register() so it is in place when registration
                // is requested; on a slow connection the service stays bound but unregistered.
                service?.setCallback(voipConfig)

                if (mobileCellHelper.isFastConnection(context)) {
                    service?.register()
                }
            } catch (e: Exception) {
                // Any failure is only logged, and the binding itself stays.
                Log.et("VoIP", e.toString())
            }
        }
    }

    private val voipConfig: VoIpCallback = object : VoIpCallbackAdapter() {
        override fun onIncomingCall(s: String?) {
            when {
                // The branch order matters: an active phone call answers busy even when the mic
                // permission is missing, and a null service or a failing call does nothing.
                isPhoneInCall() -> serviceConnection.service?.runCatching { replyBusy() }
                checkRecordAudioPermission() && mobileCellHelper.isFastConnection(context) -> serviceConnection.service?.runCatching { ring() }
                else -> serviceConnection.service?.runCatching { decline() }
            }
        }

        override fun onCallStarted(s: String?) {
            runCatching {
                // The peer name goes to VoIpCallService as an extra, and a refused startService is
                // swallowed.
                context.startService(
                        Intents.createIntent(context, VoIpCallService::class.java,
                                "EXTRA_SIP_PEER_NAME" to s))
            }
        }
    }

    private fun checkRecordAudioPermission(): Boolean {
        // Only status 0 triggers a live permission check; a grant writes -1 so later calls skip
        // the check, and any other value returns true directly.
        return if (prefs.micPermissionStatus == 0) {
            val result = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)

            if (result == PackageManager.PERMISSION_GRANTED) {
                prefs.micPermissionStatus = -1

                true
            } else {
                false
            }
        } else {
            true
        }
    }

    init {
        // addObserver must run on the main thread, so this object has to be constructed there.
        ProcessLifecycleOwner.get().lifecycle.addObserver(object: LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            fun onEnterBackground() {
                // The service stays bound in the background while TrackingService runs.
                if (!TrackingService.isRunning(context)) {
                    if (serviceConnection.isBound) {
                        serviceConnection.unbind(context)
                    }
                }
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            fun onEnterForeground() {
                if (lastLogin.isNotBlank()
                        && lastPassword.isNotBlank()
                        && lastRegistrar.isNotBlank()
                        && lastStun.isNotBlank()) {
                    connect(lastLogin, lastPassword, lastRegistrar, lastStun)
                }
            }
        })
    }

    private fun isPhoneInCall(): Boolean {
        return runCatching {
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // Off-hook or ringing counts as busy, and any exception, such as a failed cast, yields
            // false.
            telephonyManager.callState == TelephonyManager.CALL_STATE_OFFHOOK || telephonyManager.callState == TelephonyManager.CALL_STATE_RINGING
        }.getOrDefault(false)
    }

    @SuppressLint("DefaultLocale")
    override fun connect(login: String, password: String, registrar: String, stun: String) {
        Log.it("VoIP", "INTERACTOR-CONNECT")

        // In this case the credentials are not stored either, so a later ON_START cannot replay
        // them.
        if (!TrackingService.isRunning(context) && !AppUtils.isAppForeground(context)) {
            return
        }

        if (!serviceConnection.isBound) {
            Log.it("VoIP", "...BIND new=$login prev=$lastLogin")
            // For example, app name "demo" and version "1.2" give "Demo Android/1.2".
            val userNamePrefix = "${AppConfig.instance().appName.capitalize()} Android/${AppConfig.instance().appVersion}"
            val bundle = Bundle().apply {
                putString("EXTRA_SIP_LOGIN", login)
                putString("EXTRA_SIP_PASSWORD", password)
                putString("EXTRA_SIP_REG_ADDR", registrar)
                putString("EXTRA_SIP_STUN_ADDR", stun)
                putString("EXTRA_SIP_USER_AGENT", userNamePrefix)
            }
            // Registration then happens asynchronously in onServiceConnected.
            serviceConnection.bind(context, bundle)
        } else {
            Log.it("VoIP", "...MODIFY new=$login prev=$lastLogin")
            // modify() gets no STUN address; the STUN value reaches the service only through the
            // bind Bundle.
            serviceConnection.service?.runCatching { modify(login, password, registrar) }

            // Registration is requested again when the state value from VoIpState.of is below 2.
            if (VoIpState.of(serviceConnection.service) < 2) {
                serviceConnection.service?.runCatching { register() }
            }
        }

        // Stored on both paths, so a bound or fresh service can be restored on the next ON_START.
        lastLogin = login
        lastPassword = password
        lastRegistrar = registrar
        lastStun = stun
    }

    override fun disconnect() {
        Log.it("VoIP", "INTERACTOR-DISCONNECT")
        // The service stays bound; blanking the login fields makes the foreground check fail, so
        // no reconnect follows.
        runCatching { serviceConnection.service?.unregister() }
        lastLogin = ""
        lastPassword = ""
        lastRegistrar = ""
    }

    override fun isConnected(): Boolean {
        // Only a state value of exactly 3 counts as connected.
        return VoIpState.of(serviceConnection.service) == 3
    }

    override fun shutdown() {
        // Errors from unbind are ignored, and the stored credentials remain, so the next ON_START
        // can bind again.
        runCatching { serviceConnection.unbind(context) }
    }
}
