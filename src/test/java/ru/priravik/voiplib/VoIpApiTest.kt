/*
 * Checks the VoIpApi and VoIpCallback binder interfaces in both directions. Each stub is wrapped
 * in a Binder that only forwards transact, so asInterface returns a proxy rather than the stub
 * itself. Every call and return value is therefore written to a Parcel and read back. The app side
 * calls the service and reads its state, then the service calls into a callback the app
 * registered.
 */
package ru.priravik.voiplib

import android.os.Binder
import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.priravik.voiplib.client.VoIpCallbackAdapter

/**
 * The app and VoIpService live in different processes, so every call goes through the proxies.
 */
@RunWith(RobolectricTestRunner::class)
class VoIpApiTest {

    /** A binder with no local interface, as a client in another process sees the service. */
    private fun remote(binder: Binder) = object : Binder() {
        // The raw code, data and reply go straight to the stub's transact, so the stub decodes
        // exactly what the proxy wrote and writes its results into the same reply.
        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int) = binder.transact(code, data, reply, flags)
    }

    @Test
    fun callsAndEventsCrossTheProcessBoundary() {
        val received = mutableListOf<String>()
        var client: VoIpCallback? = null
        // Each method records its arguments as a string, so one assertion checks which calls
        // arrived, in what order, and that the arguments survived marshalling.
        val service = object : VoIpApi.VoIpApiStub() {
            override fun updateAccount(login: String, password: String, registrar: String) { received += "account $login $password $registrar" }
            override fun onAudioConfigChanged() { received += "audio" }
            override fun sendDtmf(digit: String) { received += "dtmf $digit" }
            override fun enableRegistration() { received += "register" }
            override fun disableRegistration() { received += "unregister" }
            override fun answerCall() { received += "answer" }
            override fun declineCall() { received += "busy" }
            override fun holdCall() { received += "ring" }
            override fun hangUpCall() { received += "hang up" }
            override fun registerCallback(callback: VoIpCallback?) { client = callback }
            override fun unregisterCallback(callback: VoIpCallback?) { received += "unregister callback" }
            // A fixed state lets the test see a return value come back through the reply parcel.
            override fun getState() = VoIpApi.STATE_CALL_RINGING_INCOMING
        }
        // api is a proxy rather than service, because remote hides the stub's local interface.
        val api = VoIpApi.VoIpApiStub.asInterface(remote(service))
        api.updateAccount("100", "secret", "sip.test")
        api.sendDtmf("5")
        api.holdCall()
        api.hangUpCall()
        assertEquals(listOf("account 100 secret sip.test", "dtmf 5", "ring", "hang up"), received)
        // Kotlin's property syntax calls getState() through the proxy.
        assertEquals(VoIpApi.STATE_CALL_RINGING_INCOMING, api.state)

        val events = mutableListOf<String?>()
        // The callback takes the same path in reverse. It is wrapped, proxied and sent as a
        // binder, and the service receives an object it can call back through and stores it in
        // client.
        api.registerCallback(VoIpCallback.Stub.asInterface(remote(object : VoIpCallbackAdapter() {
            override fun onIncomingCall(uri: String?) { events += uri }
            override fun onCallStarted(peer: String?) { events += "rings: $peer" }
        })))
        // client was set by registerCallback above, so each call on it crosses back to the
        // adapter.
        client!!.onIncomingCall("sip:100@sip.test")
        client!!.onCallConnected("Ivan")
        assertEquals(listOf("sip:100@sip.test", "rings: Ivan"), events)
    }
}
