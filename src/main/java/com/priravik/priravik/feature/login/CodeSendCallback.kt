/*
 * Declares a callback with two entry points: one takes the outcome of a code send, with every
 * argument nullable, and one takes an authorization result with a success flag.
 */
package com.priravik.priravik.feature.login

import com.priravik.priravik.struct.CodeResponse
import com.priravik.priravik.struct.CountryInfo
import com.priravik.priravik.struct.SendCodeType
import com.priravik.priravik.struct.User

interface CodeSendCallback {
    /**
     * Код отправлен или произошла ошибка
     */
    fun onCodeSent(user: User?, country: CountryInfo?, phone: String?, verificationId: String?, sendCodeType: SendCodeType?, sendCodeTypes: List<SendCodeType>?, error: Exception?, result: CodeResponse?)

    /**
     * Произошла авторизация
     */
    fun onAuthResult(success: Boolean, phone: String?, smsCode: String?, verificationId: String?)
}
