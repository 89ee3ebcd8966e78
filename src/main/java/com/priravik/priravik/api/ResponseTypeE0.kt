package com.priravik.priravik.api

import io.ktor.client.call.TypeBase
import io.ktor.client.statement.HttpResponse

/**
 * Subclassing TypeBase keeps HttpResponse as a generic argument readable at runtime.
 */
class ResponseTypeE0 : TypeBase<HttpResponse>()
