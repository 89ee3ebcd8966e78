package com.priravik.priravik.util2

import java.security.MessageDigest

object UrlHasher {
    /**
     * The MD5 of the URL's UTF-8 bytes as 32 lowercase hex digits, safe as a file name.
     */
    fun hash(url: String): String =
        MessageDigest.getInstance("MD5").digest(url.toByteArray()).joinToString("") { "%02x".format(it) }
}
