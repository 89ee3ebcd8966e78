/*
 * Exposes whether something is enabled through one read-only flag.
 */
package com.priravik.priravik.base

interface Cancelable {
    val isEnabled: Boolean
}
