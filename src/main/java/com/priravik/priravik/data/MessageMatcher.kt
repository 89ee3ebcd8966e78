/*
 * Declares one predicate that tests whether a message, which may be null, matches.
 */
package com.priravik.priravik.data

interface MessageMatcher {
    fun matches2(message: Any?): Boolean
}
