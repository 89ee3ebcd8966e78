/*
 * Analytics hooks for the code-entry step of login. setLastCode supplies the value that
 * trackCodeEntered compares the entered length against.
 */
package com.priravik.priravik.analytics

import com.priravik.priravik.struct.SendCodeType

interface LoginCodeEvents {
    fun setLastCode(code: Int)
    fun trackUnable()
    fun trackLoginReady(type: SendCodeType?)
    fun trackLoginFailed(reason: String?)
    fun trackOperatorOk()
    fun trackCodeEntered(code: String?, length: Int)
    fun trackLoginStatus(status: String?)
    fun trackReCode(type: SendCodeType?)
    fun trackUnableNo()
}
