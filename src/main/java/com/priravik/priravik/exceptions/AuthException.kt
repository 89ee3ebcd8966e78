/*
 * Carries the user and response object behind a failed authentication; the exception message is
 * taken from loginResponse's message.
 */
package com.priravik.priravik.exceptions

import com.priravik.priravik.struct.User
import com.priravik.priravik.struct.config.AppConfig

open class AuthException(
    val user: User? = null,
    val loginResponse: AppConfig? = null
) : Exception(loginResponse?.message)
