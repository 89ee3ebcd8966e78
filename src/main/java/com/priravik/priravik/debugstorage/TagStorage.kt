/*
 * A key-value store addressed by string tag; get also supports bracket syntax.
 */
package com.priravik.priravik.debugstorage

interface TagStorage {
    operator fun get(tag: String): Any?
    fun put(tag: String, value: Any?)
    fun remove(tag: String)
}
