/*
 * Keeps tagged values in an in-memory map. Every read, write and removal is skipped whenever the
 * debug settings mark storage as disabled.
 */
package com.priravik.priravik.debugstorage

import com.priravik.priravik.feature.debug.DebugManagerWrapper

class DebugTagStorage(private val debugManagerWrapper: DebugManagerWrapper) : TagStorage {

    /**
     * Lives only as long as this instance. A get returns null for a missing tag and for a stored
     * null alike.
     */
    private val storage: MutableMap<String, Any?> = mutableMapOf()

    override fun remove(tag: String) {
        // Null debug settings count as enabled, because only an explicit true turns storage off.
        if (debugManagerWrapper.debugSettings?.isStorageDisabled == true) return
        storage.remove(tag)
    }

    override fun put(tag: String, value: Any?) {
        if (debugManagerWrapper.debugSettings?.isStorageDisabled == true) return
        storage[tag] = value
    }

    override fun get(tag: String): Any? {
        if (debugManagerWrapper.debugSettings?.isStorageDisabled == true) return null
        return storage[tag]
    }
}
