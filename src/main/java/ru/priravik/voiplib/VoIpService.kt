/*
 * Hosts a pjsua2 SIP engine inside an Android bound service, exposes call and registration control
 * through a binder stub, and fans engine events out to remote callbacks. onBind builds the engine
 * from intent extras and hands out the binder only when the engine is still in its INIT state and
 * start succeeds. The notify methods and several binder actions post work to broadcastHandler,
 * which onCreate creates on the service's main thread, so broadcasts and registration changes run
 * on that one thread. Network changes arrive at onNetworkChanged, which reports lost registration,
 * tells the engine about an IP change, or re-enables registration.
 */
package ru.priravik.voiplib

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Process
import android.os.RemoteCallbackList
import org.pjsip.pjsua2.IpChangeParam
import org.pjsip.pjsua2.pjsip_status_code
import org.pjsip.pjsua2.pjsua_state
import ru.priravik.tools.Log
import ru.priravik.voiplib.network.NetMonitor
import kotlin.system.exitProcess

class VoIpService : Service() {
    // The service only becomes functional when the native pjsua2 library loads
    private val libLoaded = kotlin.runCatching { System.loadLibrary("pjsua2") }.isSuccess
    private var sipEngine: SipEngine? = null
    /**
     * Assigned in onCreate only when the native library loaded; every post below depends on it
     * having been set.
     */
    lateinit var broadcastHandler: Handler
    /**
     * RemoteCallbackList drops callbacks whose process has died, and each beginBroadcast must be
     * paired with finishBroadcast before the next broadcast starts.
     */
    private val callbacks = RemoteCallbackList<VoIpCallback>()
    private lateinit var netMonitor: NetMonitor

    override fun onBind(intent: Intent): IBinder? {
        // If construction or initialize throws, sipEngine stays null, the state check below fails
        // and bind returns null.
        sipEngine = kotlin.runCatching {
            SipEngine().apply {
                initialize(intent.getStringExtra("EXTRA_SIP_USER_AGENT"))
            }
        }.getOrNull()
        // Only an engine still in INIT state is started; any other state, or a null engine, makes
        // onBind return null so the client gets no binder.
        val isUnloadedYet = sipEngine?.libGetState() == pjsua_state.PJSUA_STATE_INIT
        if (isUnloadedYet) {
            kotlin.runCatching {
                sipEngine?.let {
                    // A missing extra throws through the !! operator; runCatching catches it, logs
                    // it and binding returns null. The STUN address extra is passed as the fourth
                    // start argument.
                    val sipLogin = intent.getStringExtra("EXTRA_SIP_LOGIN")!!
                    val sipPassword = intent.getStringExtra("EXTRA_SIP_PASSWORD")!!
                    val sipRegAddr = intent.getStringExtra("EXTRA_SIP_REG_ADDR")!!
                    val sipTransport = intent.getStringExtra("EXTRA_SIP_STUN_ADDR")!!
                    it.start(sipLogin, sipPassword, sipRegAddr, sipTransport, this)
                }
            }.onFailure {
                Log.et("VoIP", it.toString())

                return null
            }

            Log.wt("VoIP", "VoIpService - Service binding...")

            return binder
        }

        return null
    }

    override fun onCreate() {
        super.onCreate()
        if (libLoaded) {
            broadcastHandler = Handler()
            netMonitor = NetMonitor(this)
            Log.wt("VoIP", "VoIpService - CREATE SERVICE")
        }

        // Replaces the process-wide handler: an uncaught exception on any thread is logged, sent
        // as onError to each registered callback, and then the process exits with status 1.
        Thread.setDefaultUncaughtExceptionHandler { _, throwable ->
            Log.et("VoIP", throwable.toString())
            kotlin.runCatching {
                val n = callbacks.beginBroadcast()
                try {
                    for (i in 0 until n) {
                        // Per-callback failures are swallowed so one dead client does not stop the
                        // rest; finally still closes the broadcast.
                        kotlin.runCatching {
                            callbacks.getBroadcastItem(i).onError(throwable.toString())
                        }
                    }
                } finally {
                    callbacks.finishBroadcast()
                }
            }
            exitProcess(1)
        }
    }

    override fun onDestroy() {
        // Killing the list first stops further broadcasts to clients; engine teardown failures are
        // ignored so destruction always continues.
        callbacks.kill()
        sipEngine?.let {
            runCatching {
                it.libDestroy()
                it.delete()
            }
        }
        sipEngine = null
        super.onDestroy()

        kotlin.runCatching {
            // Ends the whole process after teardown, so nothing from this engine stays loaded in
            // it.
            Process.killProcess(Process.myPid())
        }
    }

    /**
     * Each notify method posts to broadcastHandler, so the broadcast runs on the handler thread
     * whatever thread the engine calls from; a failing callback is skipped.
     */
    fun notifyRegistrationChanged() {
        broadcastHandler.post {
            val n = callbacks.beginBroadcast()
            for (i in 0 until n) {
                kotlin.runCatching {
                    callbacks.getBroadcastItem(i).onRegistrationChanged()
                }
            }
            callbacks.finishBroadcast()
        }
    }

    fun notifyCallEnded() {
        broadcastHandler.post {
            val n = callbacks.beginBroadcast()
            for (i in 0 until n) {
                kotlin.runCatching {
                    callbacks.getBroadcastItem(i).onCallEnded()
                }
            }
            callbacks.finishBroadcast()
        }
    }

    fun notifyError(error: Throwable) {
        // Logging happens at once on the caller's thread, while the broadcast runs later on the
        // handler thread.
        Log.et("VoIP", error.toString())

        broadcastHandler.post {
            val n = callbacks.beginBroadcast()
            for (i in 0 until n) {
                kotlin.runCatching {
                    callbacks.getBroadcastItem(i).onError(error.toString())
                }
            }
            callbacks.finishBroadcast()
        }
    }

    fun notifyIncomingCall(uri: String) {
        broadcastHandler.post {
            val n = callbacks.beginBroadcast()
            for (i in 0 until n) {
                kotlin.runCatching {
                    callbacks.getBroadcastItem(i).onIncomingCall(uri)
                }
            }
            callbacks.finishBroadcast()
        }
    }

    fun notifyCallConnected(peer: String) {
        broadcastHandler.post {
            val n = callbacks.beginBroadcast()
            for (i in 0 until n) {
                kotlin.runCatching {
                    callbacks.getBroadcastItem(i).onCallConnected(peer)
                }
            }
            callbacks.finishBroadcast()
        }
    }

    fun notifyStateChanged() {
        broadcastHandler.post {
            val n = callbacks.beginBroadcast()
            for (i in 0 until n) {
                kotlin.runCatching {
                    callbacks.getBroadcastItem(i).onStateChanged()
                }
            }
            callbacks.finishBroadcast()
        }
    }

    /**
     * updateAccount, onAudioConfigChanged and the registration toggles post to the handler thread;
     * the call actions and getState reach the engine directly on the binder thread.
     */
    private val binder = object : VoIpApi.VoIpApiStub() {
        override fun updateAccount(login: String, password: String, registrar: String) {
            broadcastHandler.post {
                sipEngine?.updateAccount(login, password, registrar)
            }
        }

        override fun onAudioConfigChanged() {
            Log.wt("VoIP", "AUDIO CONFIG")
            broadcastHandler.post {
                val n = callbacks.beginBroadcast()
                for (i in 0 until n) {
                    kotlin.runCatching {
                        callbacks.getBroadcastItem(i).onAudioConfigChanged()
                    }
                }
                callbacks.finishBroadcast()
            }
        }

        override fun sendDtmf(digit: String) {
            sipEngine?.account()?.dialDtmf(digit)
        }

        override fun enableRegistration() {
            // With no engine or account, the method returns before touching netMonitor or
            // registration.
            val available =
                sipEngine?.account()?.canEnableRegistration() ?: return

            if (available) {
                // Monitoring starts on the calling thread before the registration request is
                // queued.
                netMonitor.startMonitoring()
                broadcastHandler.post {
                    sipEngine?.account()?.setRegistration(true)
                }
            }
        }

        override fun disableRegistration() {
            val available =
                sipEngine?.account()?.canDisableRegistration() ?: return

            if (available) {
                netMonitor.stopMonitoring()
                broadcastHandler.post {
                    sipEngine?.account()?.setRegistration(false)
                }
            }
        }

        override fun answerCall() {
            sipEngine?.account()?.answer()
        }

        override fun declineCall() {
            sipEngine?.account()?.decline(pjsip_status_code.PJSIP_SC_BUSY_HERE)
        }

        override fun holdCall() {
            sipEngine?.account()?.hold()
        }

        override fun hangUpCall() {
            sipEngine?.account()?.hangUp()
        }

        override fun registerCallback(callback: VoIpCallback?) {
            callback?.let {
                callbacks.register(it)
            }

            Log.it("VoIP", "Register callback")
        }

        override fun unregisterCallback(callback: VoIpCallback?) {
            callback?.let {
                callbacks.unregister(it)
            }

            Log.it("VoIP", "Unregister callback")
        }

        override fun getState(): Int {
            // Falls back to 1 when the engine, account or state is absent.
            return sipEngine?.account()?.currentState()?.get() ?: 1
        }
    }

    fun onNetworkChanged() {
        Log.wt("VoIP", "NETWORK CHANGED!")
        // Without a connection, the method only notifies clients; registration is left as it is.
        if (!netMonitor.isConnected()) {
            notifyRegistrationChanged()
            return
        }
        // binder.state is Kotlin's property form of getState(). Example: with no engine it reads
        // 1, so the else branch runs and enableRegistration returns early.
        val state = binder.state
        if (state >= 2) {
            // Let the network settle before telling pjsua2 about the new address
            broadcastHandler.postDelayed({
                try {
                    sipEngine?.handleIpChange(IpChangeParam().apply {
                        // The engine is told about the new address without restarting the
                        // transport listener.
                        restartListener = false
                    })
                } catch (e: Exception) {
                    notifyError(e)
                }
            }, 300)
        } else {
            binder.enableRegistration()
        }
    }
}
