package ru.priravik.voiplib

import org.pjsip.pjsua2.AccountConfig
import org.pjsip.pjsua2.AuthCredInfo
import org.pjsip.pjsua2.EpConfig
import org.pjsip.pjsua2.Endpoint
import org.pjsip.pjsua2.StringVector
import org.pjsip.pjsua2.TransportConfig
import org.pjsip.pjsua2.pjsip_transport_type_e

/**
 * The pjsua2 endpoint with the one SIP account of the app. initialize leaves the library in
 * PJSUA_STATE_INIT; start opens the UDP transport, starts the library and adds the account,
 * which registers only when asked (SipAccount.setRegistration).
 */
class SipEngine : Endpoint() {

    private var account: SipAccount? = null

    fun initialize(userAgent: String?) {
        libCreate()
        libInit(EpConfig().apply {
            if (userAgent != null) {
                uaConfig.userAgent = userAgent
            }
        })
    }

    fun start(login: String, password: String, registrar: String, stun: String, service: VoIpService) {
        transportCreate(pjsip_transport_type_e.PJSIP_TRANSPORT_UDP, TransportConfig())
        libStart()
        if (stun.isNotBlank()) {
            natUpdateStunServers(StringVector().apply { add(stun) }, false)
        }
        account = SipAccount(this, service).apply {
            create(accountConfig(login, password, registrar))
        }
    }

    fun account(): SipAccount? = account

    /**
     * Keeps the registration state: with registration on, the account registers again under the
     * new credentials.
     */
    fun updateAccount(login: String, password: String, registrar: String) {
        account?.modify(accountConfig(login, password, registrar))
    }

    private fun accountConfig(login: String, password: String, registrar: String) = AccountConfig().apply {
        // The registrar comes as "host[:port]", with or without the "sip:" scheme
        val host = registrar.removePrefix("sip:")
        idUri = "sip:$login@$host"
        regConfig.registrarUri = "sip:$host"
        regConfig.registerOnAdd = false
        sipConfig.authCreds.add(AuthCredInfo("digest", "*", login, 0, password))
    }
}
