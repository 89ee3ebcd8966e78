/*
 * Fixes Ktor's internal TypeBase to HttpResponse; the suppressions permit that reference.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package com.priravik.priravik.api

import io.ktor.client.call.TypeBase
import io.ktor.client.statement.HttpResponse

internal class ResponseTypeE0 : TypeBase<HttpResponse>()
