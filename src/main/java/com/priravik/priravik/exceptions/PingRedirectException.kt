package com.priravik.priravik.exceptions

/**
 * The ping of a host answered with a redirect (HTTP 3xx); redirectUrl is its Location header.
 */
class PingRedirectException(val statusCode: Int, val redirectUrl: String?) :
    Exception("Ping redirected ($statusCode) to $redirectUrl")
