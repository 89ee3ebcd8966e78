package com.priravik.priravik.api

import io.ktor.client.call.TypeBase
import io.ktor.client.statement.HttpResponse

/**
 * Subclassing with a concrete argument keeps HttpResponse readable despite erasure.
 */
class HttpResponseTypeToken36 : TypeBase<HttpResponse>() {}
