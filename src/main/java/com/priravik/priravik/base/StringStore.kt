/*
 * Holds one nullable string in a process-wide static field.
 */
package com.priravik.priravik.base

class StringStore {
    companion object {
        var cachedValue: String? = null
    }
}
