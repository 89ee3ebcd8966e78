package com.priravik.priravik.utils.network

import io.ktor.client.HttpClient

/**
 * Holds the app's ktor client for plain HTTP downloads.
 */
class HttpRepository(val httpClient: HttpClient)
