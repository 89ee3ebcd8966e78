/*
 * Keeps verification state in a singleton with four volatile fields, so a write on one thread is
 * seen by the others. Each field is set and cleared on its own, not as one atomic group.
 */
package com.priravik.priravik.feature.login.r

import com.google.firebase.auth.PhoneAuthProvider.ForceResendingToken

/**
 * Кэш объектов, сгенерированных на экране верификации (для повторной отправки смс)
 */
object VerificationCache {

    @Volatile
    var verificationToken: ForceResendingToken? = null

    @Volatile
    var verificationId: String? = null

    @Volatile
    var smsCode: String? = null

    @Volatile
    var phone: String? = null

    /**
     * Очищает либо все, либо заданные поля
     */
    fun clearSelected(
            clearToken: Boolean = true,
            clearVerificationId: Boolean = true,
            clearSmsCode: Boolean = true,
            clearPhone: Boolean = true
    ) {
        // For example, clearSelected(clearPhone = false) nulls the token, id and code but keeps
        // the phone.
        if (clearToken)
            verificationToken = null
        if (clearVerificationId)
            verificationId = null
        if (clearSmsCode)
            smsCode = null
        if (clearPhone)
            phone = null
    }
}
