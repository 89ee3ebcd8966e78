/*
 * Contract for registering a VoIP account and reporting its connection.
 */
package com.priravik.priravik.feature.voip

interface VoIpInteractor {

    fun connect(login: String, password: String, registrar: String, stun: String)

    fun disconnect()

    fun shutdown()

    fun isConnected(): Boolean
}
