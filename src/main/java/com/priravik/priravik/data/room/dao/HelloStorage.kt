/*
 * Contract for keeping one HelloWrapper: save it, read it back or clear it.
 */
package com.priravik.priravik.data.room.dao

interface HelloStorage {
    fun save(hello: HelloWrapper)

    fun get() : HelloWrapper?

    fun clear()
}
