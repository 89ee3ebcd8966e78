/*
 * Declares reading, replacing and clearing the stored SettingsWrapper; get may return null.
 */
package com.priravik.priravik.data.room.dao

interface SettingsHolder {

    fun get(): SettingsWrapper?

    fun set(settings: SettingsWrapper)

    fun clear()
}
