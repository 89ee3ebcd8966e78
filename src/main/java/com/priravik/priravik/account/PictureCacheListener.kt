/*
 * Contract for a component holding a User that can report busy, reset and refresh.
 */
package com.priravik.priravik.account

import com.priravik.priravik.struct.User

interface PictureCacheListener {

    fun isBusy(): Boolean

    fun reset()

    fun getUser(): User?

    fun setUser(user: User)

    fun refresh()
}
