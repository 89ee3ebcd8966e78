/*
 * Fixes Ktor's TypeBase to HttpResponse, suppressing visibility errors raised by extending it.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package com.priravik.priravik.api

import io.ktor.client.call.TypeBase
import io.ktor.client.statement.HttpResponse

internal class HttpResponseTypeToken33 : TypeBase<HttpResponse>() {}
