package ru.priravik.voiplib

import java.util.concurrent.atomic.AtomicInteger
import org.pjsip.pjsua2.Account
import org.pjsip.pjsua2.Call
import org.pjsip.pjsua2.CallOpParam
import org.pjsip.pjsua2.OnCallMediaStateParam
import org.pjsip.pjsua2.OnCallStateParam
import org.pjsip.pjsua2.OnIncomingCallParam
import org.pjsip.pjsua2.OnRegStateParam
import org.pjsip.pjsua2.pjsip_inv_state
import org.pjsip.pjsua2.pjsip_status_code

/**
 * The app's SIP account with at most one call at a time, a second one gets busy. Its state
 * (VoIpApi.STATE_*) is the registration's outside a call and the call's during one; each change is
 * told to VoIpService's clients.
 */
class SipAccount(private val engine: SipEngine, private val service: VoIpService) : Account() {

    private val state = AtomicInteger(VoIpApi.STATE_UNREGISTERED)
    @Volatile
    private var call: SipCall? = null

    fun currentState(): AtomicInteger = state

    fun canEnableRegistration() = state.get() == VoIpApi.STATE_UNREGISTERED

    fun canDisableRegistration() = state.get() >= VoIpApi.STATE_REGISTERING

    override fun setRegistration(renew: Boolean) {
        // During a call the state stays the call's; it follows the registration once the call ends
        if (state.get() <= VoIpApi.STATE_REGISTERED) {
            state.set(if (renew) VoIpApi.STATE_REGISTERING else VoIpApi.STATE_UNREGISTERED)
        }
        super.setRegistration(renew)
        service.notifyRegistrationChanged()
    }

    override fun onRegState(prm: OnRegStateParam) {
        if (state.get() <= VoIpApi.STATE_REGISTERED) {
            state.set(registrationState())
        }
        service.notifyRegistrationChanged()
    }

    override fun onIncomingCall(prm: OnIncomingCallParam) {
        val incoming = SipCall(prm.callId)
        if (call != null) {
            incoming.hangup(CallOpParam().apply { statusCode = pjsip_status_code.PJSIP_SC_BUSY_HERE })
            incoming.delete()
            return
        }
        call = incoming
        state.set(VoIpApi.STATE_CALL_RINGING_INCOMING)
        service.notifyIncomingCall(incoming.info.remoteUri)
    }

    fun dialDtmf(digits: String) = onCall { it.dialDtmf(digits) }

    /**
     * Lets the incoming call ring (180 Ringing) and has the clients show it.
     */
    fun hold() = onCall {
        it.answer(CallOpParam().apply { statusCode = pjsip_status_code.PJSIP_SC_RINGING })
        service.notifyCallConnected(peerName(it.info.remoteUri))
    }

    fun answer() = onCall { it.answer(CallOpParam().apply { statusCode = pjsip_status_code.PJSIP_SC_OK }) }

    fun decline(code: pjsip_status_code) = onCall { it.hangup(CallOpParam().apply { statusCode = code }) }

    fun hangUp() = onCall { it.hangup(CallOpParam()) }

    /**
     * Call operations come on binder threads; pjsua2 is driven from the service's handler thread,
     * the one that created the library. A failure is reported to the clients.
     */
    private fun onCall(action: (SipCall) -> Unit) {
        service.broadcastHandler.post {
            call?.let {
                try {
                    action(it)
                } catch (e: Exception) {
                    service.notifyError(e)
                }
            }
        }
    }

    private fun registrationState() =
        if (info.regIsActive) VoIpApi.STATE_REGISTERED else VoIpApi.STATE_UNREGISTERED

    private inner class SipCall(callId: Int) : Call(this@SipAccount, callId) {

        override fun onCallState(prm: OnCallStateParam) {
            when (info.state) {
                pjsip_inv_state.PJSIP_INV_STATE_CONNECTING -> state.set(VoIpApi.STATE_CALL_ESTABLISHING)
                pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED -> state.set(VoIpApi.STATE_CALL_ESTABLISHED)
                pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED -> {
                    call = null
                    state.set(registrationState())
                    service.notifyCallEnded()
                    delete()
                    return
                }
                else -> return
            }
            service.notifyStateChanged()
        }

        /**
         * Connects the call's audio, once active, to the microphone and the speaker.
         */
        override fun onCallMediaState(prm: OnCallMediaStateParam) {
            val audio = runCatching { getAudioMedia(-1) }.getOrNull() ?: return
            val devices = engine.audDevManager()
            devices.captureDevMedia.startTransmit(audio)
            audio.startTransmit(devices.playbackDevMedia)
        }
    }

    companion object {
        /**
         * The caller's display name from a SIP URI: "Ivan" <sip:100@host> gives Ivan, sip:100@host
         * gives 100.
         */
        fun peerName(uri: String): String {
            val display = uri.substringBefore('<', "").trim().trim('"').trim()
            if (display.isNotEmpty()) return display
            return uri.substringAfter('<').substringBefore('>').removePrefix("sip:").removePrefix("sips:")
                .substringBefore('@').substringBefore(';')
        }
    }
}
