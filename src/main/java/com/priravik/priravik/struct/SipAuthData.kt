/*
 * Carries SIP login, password, server and STUN server values parsed by Gson, compared and hashed
 * by all four fields.
 */
package com.priravik.priravik.struct

import com.google.gson.annotations.SerializedName

class SipAuthData(
    @SerializedName("Login") val login: String? = null,
    @SerializedName("Password") val password: String? = null,
    @SerializedName("Server") val server: String? = null,
    @SerializedName("StunServer") val stunServer: String? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SipAuthData) return false
        return login == other.login
            && password == other.password
            && server == other.server
            && stunServer == other.stunServer
    }

    override fun hashCode(): Int {
        var result = login?.hashCode() ?: 0
        result = 31 * result + (password?.hashCode() ?: 0)
        result = 31 * result + (server?.hashCode() ?: 0)
        result = 31 * result + (stunServer?.hashCode() ?: 0)
        return result
    }

    /**
     * Shows "***" for any non-null password and "null" otherwise, so this string never contains
     * the password text; server and stunServer appear under the labels registrar and stun.
     */
    override fun toString(): String {
        return "SipAuthData(login=$login, password=${if (password == null) "null" else "***"}, registrar=$server, stun=$stunServer)"
    }
}
