/*
 * Contract the profile screen calls for loading, back presses and two-step logout.
 */
package com.priravik.priravik.feature.profile

interface ProfilePresenter {
    fun loadProfile()

    fun handleBackPress(): Boolean

    fun requestLogout()

    fun confirmLogout()
}
