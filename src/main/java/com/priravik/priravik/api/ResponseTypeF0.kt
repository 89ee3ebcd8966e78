/*
 * Ktor TypeBase subclass typed to HttpResponse; the suppressions permit reaching internals.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package com.priravik.priravik.api

import io.ktor.client.call.TypeBase
import io.ktor.client.statement.HttpResponse

internal class ResponseTypeF0 : TypeBase<HttpResponse>()
