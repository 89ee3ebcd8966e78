/*
 * Signals an HTTP response whose status was not the expected success, naming the request action
 * and the code received.
 */
package com.priravik.priravik.exceptions

import io.ktor.http.HttpStatusCode

class BadResponseException(private val action: String, val statusCode: HttpStatusCode) :
    IllegalStateException("Request - $action. Received bad status code: $statusCode. Expected status code < 300.")
